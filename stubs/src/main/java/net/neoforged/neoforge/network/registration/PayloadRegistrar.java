// Stand-in for NeoForge's PayloadRegistrar: records each payload's codec and client handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> PLAY_TO_CLIENT = new HashMap<>();

    /**
     * The version is ignored here, while NeoForge uses it in network negotiation.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PLAY_TO_CLIENT.put(type, new Registration<>(codec, handler));
        return this;
    }

    /** Null for a payload no mod registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> playToClient(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) PLAY_TO_CLIENT.get(type);
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
