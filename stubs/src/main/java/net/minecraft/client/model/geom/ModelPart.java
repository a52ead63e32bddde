// Stand-in of Minecraft 1.20.1 (not the game): ModelPart, a posed part with cubes and children; render emits 24 vertices per cube.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void m_233569_() { // resetPose
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and every descendant, depth first. */
    public Stream<ModelPart> m_171331_() { // getAllParts
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /**
     * Unlike the game's ModelPart, this stub has no xScale, yScale or zScale fields, so no scale
     * step follows the rotation here.
     */
    public void m_104299_(PoseStack poseStack) { // translateAndRotate
        // Offsets are in pixels, 16 per block.
        poseStack.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        render(poseStack, buffer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float r, float g, float b,
            float a) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        if (!skipDraw) {
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            for (Cube cube : cubes) {
                cube.compile(pose, normal, buffer, light, overlay, r, g, b, a);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, light, overlay, r, g, b, a);
        }
        poseStack.m_85849_();
    }

    /** A baked box: six textured quads in the box UV layout. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        private final float[][][] quads = new float[6][4][];
        private final float[][] normals = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float growX,
                float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            minX = x;
            minY = y;
            minZ = z;
            maxX = x + w;
            maxY = y + h;
            maxZ = z + d;
            float x0 = x - growX, y0 = y - growY, z0 = z - growZ;
            float x1 = maxX + growX, y1 = maxY + growY, z1 = maxZ + growZ;
            if (mirror) {
                float t = x0;
                x0 = x1;
                x1 = t;
            }
            float[] a = {x0, y0, z0}, b = {x1, y0, z0}, c = {x1, y1, z0}, dd = {x0, y1, z0};
            float[] e = {x0, y0, z1}, f = {x1, y0, z1}, g = {x1, y1, z1}, hh = {x0, y1, z1};
            // Box unwrap: the columns run depth, width, depth, width from texU; rows depth then height.
            float u0 = texU, u1 = texU + d, u2 = texU + d + w, u3 = texU + d + w + w, u4 = texU + d + w + d,
                    u5 = texU + d + w + d + w;
            float v0 = texV, v1 = texV + d, v2 = texV + d + h;
            float mx = mirror ? -1.0F : 1.0F;
            face(0, new float[][] {f, e, a, b}, u1, v0, u2, v1, 0, -1, 0, mirror, texWidth, texHeight);
            face(1, new float[][] {c, dd, hh, g}, u2, v1, u3, v0, 0, 1, 0, mirror, texWidth, texHeight);
            face(2, new float[][] {a, e, hh, dd}, u0, v1, u1, v2, -mx, 0, 0, mirror, texWidth, texHeight);
            face(3, new float[][] {b, a, dd, c}, u1, v1, u2, v2, 0, 0, -1, mirror, texWidth, texHeight);
            face(4, new float[][] {f, b, c, g}, u2, v1, u4, v2, mx, 0, 0, mirror, texWidth, texHeight);
            face(5, new float[][] {e, f, g, hh}, u4, v1, u5, v2, 0, 0, 1, mirror, texWidth, texHeight);
        }

        private void face(int i, float[][] corners, float uA, float vA, float uB, float vB, float nx, float ny,
                float nz, boolean mirror, float texWidth, float texHeight) {
            float[][] uv = {{uB, vA}, {uA, vA}, {uA, vB}, {uB, vB}};
            for (int k = 0; k < 4; k++) {
                int src = mirror ? 3 - k : k;
                float[] p = corners[src];
                quads[i][k] = new float[] {p[0], p[1], p[2], uv[src][0] / texWidth, uv[src][1] / texHeight};
            }
            normals[i] = new float[] {nx, ny, nz};
        }

        public void compile(Matrix4f pose, Matrix3f normalMatrix, VertexConsumer buffer, int light, int overlay,
                float r, float g, float b, float a) {
            for (int i = 0; i < 6; i++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[i][0], normals[i][1], normals[i][2]));
                for (float[] v : quads[i]) {
                    Vector3f p = pose.transformPosition(new Vector3f(v[0] / 16.0F, v[1] / 16.0F, v[2] / 16.0F));
                    buffer.vertex(p.x, p.y, p.z, r, g, b, a, v[3], v[4], overlay, light, n.x, n.y, n.z);
                }
            }
        }
    }
}
