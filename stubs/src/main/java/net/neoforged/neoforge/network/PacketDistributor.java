// Stand-in for NeoForge's PacketDistributor: sends a registered payload to every player of the
// server. It goes through its codec as over the wire, is kept on each player's connection, and
// each player's client handler gets the decoded copy.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(payload);
        for (CustomPacketPayload more : payloads) send(more);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(T payload) {
        PayloadRegistrar.Registration<T> registration =
                PayloadRegistrar.playToClient((CustomPacketPayload.Type<T>) payload.type());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " was not registered");
        }
        for (ServerPlayer player : ServerLevel.running().players()) {
            FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
            registration.codec().encode(wire, payload);
            T received = registration.codec().decode(wire);
            player.connection.sent.add(received);
            registration.handler().handle(received, () -> player);
        }
    }
}
