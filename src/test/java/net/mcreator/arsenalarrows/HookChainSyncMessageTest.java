package net.mcreator.arsenalarrows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * The chain sync payload: its wire form, and what it does to the client's chains.
 */
class HookChainSyncMessageTest {

    @Test
    void bothFormsRoundTripThroughTheCodec() {
        HookChainSyncMessage toPoint = new HookChainSyncMessage(7, 0.5, -58.25, 10, false);
        assertEquals(new HookChainSyncMessage(7, -1, 0.5, -58.25, 10, false), toPoint);
        for (HookChainSyncMessage message : List.of(toPoint, new HookChainSyncMessage(7, 12, 1.5, -3, 2.75, true))) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            HookChainSyncMessage.STREAM_CODEC.encode(buffer, message);
            assertEquals(message, HookChainSyncMessage.STREAM_CODEC.decode(buffer));
        }
    }

    @Test
    void theRegisteredPayloadSetsAndClearsTheClientChain() {
        int id = new ArrowWorld().player.getId();
        HookChainSyncMessage chain = new HookChainSyncMessage(id, 3, 0.5, -58.25, 10, true);
        PacketDistributor.sendToAllPlayers(chain);
        assertEquals(chain, HookChainSyncMessage.CLIENT_CHAINS.get(id));
        PacketDistributor.sendToAllPlayers(new HookChainSyncMessage(id, 0, 0, 0, false));
        assertFalse(HookChainSyncMessage.CLIENT_CHAINS.containsKey(id));
    }
}
