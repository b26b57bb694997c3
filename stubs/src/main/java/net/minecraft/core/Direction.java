// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    /** Null for a name that is no direction. */
    public static Direction byName(String name) {
        for (Direction direction : values()) {
            if (direction.getName().equals(name)) return direction;
        }
        return null;
    }

    public String getName() {
        return name().toLowerCase();
    }

    public Axis getAxis() {
        return axis;
    }

    public Vec3i getNormal() {
        return normal;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public enum Axis {
        X, Y, Z
    }
}
