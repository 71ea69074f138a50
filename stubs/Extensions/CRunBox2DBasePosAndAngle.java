// Stand-in for the engine's physics position holder: a body's position in pixels and its angle in degrees.
package Extensions;

public class CRunBox2DBasePosAndAngle
{
    public int x;
    public int y;
    public float angle;
}
