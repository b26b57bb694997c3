package net.mcreator.arsenalarrows;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Tells clients about a player's chain: while active, it runs to the hook's anchor at (x, y, z)
 * or, for the pull arrow, to the entity targetId. An inactive message clears the player's chain.
 */
public record HookChainSyncMessage(int playerId, int targetId, double x, double y, double z, boolean active)
        implements CustomPacketPayload {

    public static final Type<HookChainSyncMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("arsenalarrows", "hook_chain_sync"));
    public static final StreamCodec<FriendlyByteBuf, HookChainSyncMessage> STREAM_CODEC =
            CustomPacketPayload.codec(HookChainSyncMessage::write, HookChainSyncMessage::new);

    /**
     * Client side: each player's chain as the latest message left it, keyed by player id.
     */
    public static final Map<Integer, HookChainSyncMessage> CLIENT_CHAINS = new ConcurrentHashMap<>();

    /**
     * A chain to a point, with no target entity (targetId -1).
     */
    public HookChainSyncMessage(int playerId, double x, double y, double z, boolean active) {
        this(playerId, -1, x, y, z, active);
    }

    private HookChainSyncMessage(FriendlyByteBuf buffer) {
        this(buffer.readInt(), buffer.readInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readBoolean());
    }

    private void write(FriendlyByteBuf buffer) {
        buffer.writeInt(playerId);
        buffer.writeInt(targetId);
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeBoolean(active);
    }

    @Override
    public Type<HookChainSyncMessage> type() {
        return TYPE;
    }

    /**
     * Sent only from the server, so only clients handle it.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(TYPE, STREAM_CODEC, HookChainSyncMessage::handleClient);
    }

    private static void handleClient(HookChainSyncMessage message, IPayloadContext context) {
        if (message.active()) {
            CLIENT_CHAINS.put(message.playerId(), message);
        } else {
            CLIENT_CHAINS.remove(message.playerId());
        }
    }
}
