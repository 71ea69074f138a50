// Stand-in for the engine's frame object: header, position, size and movement state.
package Objects;

import RunLoop.CRun;

public class CObject
{
    public static class Common
    {
        public int ocIdentifier;
    }

    public static class RCom
    {
        public int rcDir;
        public short rcImage;
        public float rcScaleX = 1.0f;
        public float rcScaleY = 1.0f;
        public boolean rcChanged;
        public int rcSpeed;
        public float rcAngle;
    }

    public short hoType;
    public String hoName;                   // the object's name (a joint's other object)
    public Common hoCommon = new Common();
    public int hoX;
    public int hoY;
    public int hoImgWidth;
    public int hoImgHeight;
    public CRun hoAdRunHeader;
    public Object roa;
    public RCom roc = new RCom();
}
