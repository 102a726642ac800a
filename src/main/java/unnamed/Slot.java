package unnamed;

public final class Slot {

    public int index;
    public int x;
    public int y;
    public int width;
    public int height;
    public Slot next;
}
