// Stand-in for the engine's expression value: an int or a string.
package Expressions;

public class CValue
{
    private int intValue;
    private String stringValue;

    public CValue()
    {
    }

    public CValue(int value)
    {
        forceInt(value);
    }

    public void forceInt(int value)
    {
        intValue = value;
        stringValue = null;
    }

    public void forceString(String value)
    {
        stringValue = value;
        intValue = 0;
    }

    public int getInt()
    {
        return intValue;
    }

    public String getString()
    {
        return stringValue != null ? stringValue : String.valueOf(intValue);
    }
}
