// Stand-in for the engine's image: its size in pixels.
package Banks;

public class CImage
{
    private final int width;
    private final int height;

    public CImage(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
