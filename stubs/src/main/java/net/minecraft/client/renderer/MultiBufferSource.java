// Stand-in of Minecraft 1.20.1 (not the game): MultiBufferSource, hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType); // getBuffer

    static BufferSource immediate() {
        return new BufferSource();
    }

    /** Records, per render type, every vertex drawn and the order in which buffers were asked for. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        private final List<RenderType> requests = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) { // getBuffer
            requests.add(renderType);
            return buffers.computeIfAbsent(renderType, t -> new BufferBuilder());
        }

        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(buffers);
        }

        public List<RenderType> requests() {
            return Collections.unmodifiableList(requests);
        }

        public int vertexCount(RenderType renderType) {
            BufferBuilder b = buffers.get(renderType);
            return b == null ? 0 : b.vertexCount();
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder("BufferSource{");
            buffers.forEach((t, b) -> s.append(t).append('=').append(b.vertexCount()).append(' '));
            return s.append('}').toString();
        }
    }
}
