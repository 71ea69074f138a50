// Stand-in for the engine's base of physics movements: the movement's object, body and the engine's helpers.
package RunLoop;

import Objects.CObject;
import Services.CBinaryFile;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;

import java.util.Random;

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
    public boolean m_stopFlag;
    public int m_animation;
    public double m_param1;          // the parameters of the current actionEntry call, set by the engine
    public double m_param2;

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

    // One of the directions (0-31) whose bit is set in the mask, at random; 0 for an empty mask.
    public int dirAtStart(int mask)
    {
        int n = Integer.bitCount(mask);
        for (int dir = 0, pick = n == 0 ? 0 : new Random().nextInt(n); dir < 32; dir++)
        {
            if ((mask >>> dir & 1) != 0 && pick-- == 0)
                return dir;
        }
        return 0;
    }

    // Binds the movement to its object; type is the kind of physics object (3: a movement).
    public void InitBase(CObject pHo, int type)
    {
        ho = pHo;
        rh = pHo.hoAdRunHeader;
        m_eventCount = -1;
        ResetAddVelocity();
    }

    // Degrees (counter-clockwise from the right) to the nearest of 32 directions of 11.25 degrees.
    public int AngleToDir(double angle)
    {
        return Math.floorMod((int) Math.round(angle / 11.25), 32);
    }

    public void SetStopFlag(boolean flag)
    {
        m_stopFlag = flag;
    }

    public void ResetAddVelocity()
    {
        m_addVX = 0;
        m_addVY = 0;
    }

    // The animation the engine plays: 0 stopped, 1 moving.
    public void animations(int anim)
    {
        m_animation = anim;
    }

    // Fine collisions: when the body touches another, the physics has answered the collision in this
    // event pass, so stop and bounce of the same pass (m_eventCount) leave it alone.
    public void collisions()
    {
        for (Contact c : m_body.getWorld().getContactList())
        {
            if (c.isTouching() && (c.getFixtureA().getBody() == m_body || c.getFixtureB().getBody() == m_body))
                m_eventCount = rh.rh4EventCount;
        }
    }

    public double getParam1()
    {
        return m_param1;
    }

    public double getParam2()
    {
        return m_param2;
    }
}
