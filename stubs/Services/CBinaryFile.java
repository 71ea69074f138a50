// Stand-in for the engine's binary reader: little-endian values over a byte array.
package Services;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CBinaryFile
{
    private final ByteBuffer data;

    public CBinaryFile(byte[] bytes)
    {
        data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void skipBytes(int n)
    {
        data.position(data.position() + n);
    }

    public int readInt()
    {
        return data.getInt();
    }

    public short readShort()
    {
        return data.getShort();
    }

    // A fixed field of n one-byte characters; the text ends at the first zero.
    public String readString(int n)
    {
        StringBuilder text = new StringBuilder();
        boolean ended = false;
        for (int i = 0; i < n; i++)
        {
            char c = (char) (data.get() & 0xFF);
            if (c == 0)
                ended = true;
            if (!ended)
                text.append(c);
        }
        return text.toString();
    }
}
