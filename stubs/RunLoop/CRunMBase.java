// Stand-in for the engine's base of physics movements (skeleton; behaviour comes with the physics issue).
package RunLoop;

import Objects.CObject;
import Services.CBinaryFile;

import com.badlogic.gdx.physics.box2d.Body;

public class CRunMBase
{
    public CObject ho;
    public CRun rh;
    public Body m_body;
    public float m_angle;
    public int m_identifier;
    public float m_currentAngle;
    public short m_image;
    public float m_addVX;
    public float m_addVY;
    public int m_eventCount;

    public void initialize(CBinaryFile file) { }
    public void kill() { }
    public Boolean CreateBody() { return false; }
    public void CreateJoint() { }
    public boolean move() { return false; }
    public void SetFriction(int friction) { }
    public void SetGravity(int gravity) { }
    public void SetDensity(int density) { }
    public void SetRestitution(int restitution) { }
    public void setPosition(int x, int y) { }
    public void setXPosition(int x) { }
    public void setYPosition(int y) { }
    public void stop(boolean rebound) { }
    public void bounce(boolean rebound) { }
    public void setMaxSpeed(int speed) { }
    public void setSpeed(int speed) { }
    public void setDir(int dir) { }
    public int getDir() { return 0; }
    public int getSpeed() { return 0; }
    public void setGravity(int gravity) { }
    public int getGravity() { return 0; }
    public void setDec(int deceleration) { }
    public int getDeceleration() { return 0; }
    public void setAngle(float angle) { }
    public float getAngle() { return 0; }
    public double actionEntry(int action) { return 0; }

    public int dirAtStart(int mask) { return 0; }
    public void InitBase(CObject pHo, int type) { }
    public int AngleToDir(double angle) { return 0; }
    public void SetStopFlag(boolean flag) { }
    public void ResetAddVelocity() { }
    public void animations(int anim) { }
    public void collisions() { }
    public double getParam1() { return 0; }
    public double getParam2() { return 0; }
}
