// Stand-in for the engine's image bank: images by handle.
package Banks;

import android.util.SparseArray;

public class CImageBank
{
    private final SparseArray<CImage> images = new SparseArray<CImage>();

    public void addImage(short handle, CImage image)
    {
        images.put(handle, image);
    }

    public CImage getImageFromHandle(short handle)
    {
        return images.get(handle);
    }
}
