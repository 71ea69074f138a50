/*
 * Builds a bare engine frame around the Box2D base extension, with a static floor, and drives the
 * bouncing ball movement by hand. data() packs a little-endian property block that initialize()
 * reads, and ball() makes a 32×32 object on the shared run header and starts a movement from that
 * block. Each frame steps the base first and then moves the balls, so each move reads the world as
 * it stands after that frame's step. Actions and expressions go through act(), which passes two
 * parameters in fields and returns actionEntry's value. A second ball is then joined to the first
 * by name, and killing the first ball shows what is left in the world.
 */
package Movements;

import Application.CRunApp;
import Banks.CImage;
import Extensions.CRunBox2DBase;
import Objects.CExtension;
import Objects.CObject;
import RunLoop.CRun;
import Services.CBinaryFile;

import com.badlogic.gdx.physics.box2d.BodyDef;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Plays the engine: a frame with the physics base and a floor, a bouncing ball, then a second ball joined to it.
@RunWith(RobolectricTestRunner.class)
public class BouncingBallExample
{
    CRunApp app = new CRunApp();
    /**
     * The run header has one object slot, which run() fills with the base before any ball is made.
     */
    CRun rh = new CRun(app, new CObject[1]);
    CRunBox2DBase base = new CRunBox2DBase();

    // Movement data: one start direction, friction 20, gravity 100, density 100, restitution 80, flag 16 (the body
    // faces its motion), a circle.
    static byte[] data(int dir, int speed, int jointType, String other)
    {
        // 115 bytes: a flag byte, six ints and a short make 27; four ints and two shorts bring it
        // to 43; two 24-byte names bring it to 91; six ints end it at exactly 115.
        ByteBuffer b = ByteBuffer.allocate(115).order(ByteOrder.LITTLE_ENDIAN);
        // The start direction is a bit mask, so direction 4 is stored as 16.
        b.put((byte) 0).putInt(1 << dir).putInt(20).putInt(100).putInt(100).putInt(80).putInt(16).putShort((short) 1);
        b.putInt(speed).putInt(0).putInt(1).putShort((short) jointType).putShort((short) 0);
        // Names are zero-padded to 24 bytes, and copyOf would cut a longer name to 24; the second
        // name is the object the joint links to, empty for none.
        b.put(Arrays.copyOf("link".getBytes(), 24)).put(Arrays.copyOf(other.getBytes(), 24));
        b.putInt(0).putInt(0).putInt(2).putInt(10).putInt(0).putInt(0);
        return b.array();
    }

    CRunMvtbox2dbouncingball ball(String name, int x, int y, byte[] data)
    {
        CObject o = new CObject();
        o.hoName = name;
        o.hoX = x;
        o.hoY = y;
        o.hoImgWidth = o.hoImgHeight = 32;
        o.roa = new Object();
        // Image 1 is the one added to the image bank in run(), and 32 matches the object's width
        // and height.
        o.roc.rcImage = 1;
        o.hoAdRunHeader = rh;
        CRunMvtbox2dbouncingball m = new CRunMvtbox2dbouncingball();
        m.ho = o;
        m.rh = rh;
        // Reads the block in the order data() wrote it, so the field order of the two must agree.
        m.initialize(new CBinaryFile(data));
        return m;
    }

    double act(CRunMvtbox2dbouncingball m, int code, double p1, double p2)
    {
        // Parameters travel in fields rather than arguments, so they must be set before every
        // actionEntry call; reads ignore them and return their value.
        m.m_param1 = p1;
        m.m_param2 = p2;
        return m.actionEntry(code);
    }

    @Test
    public void run()
    {
        rh.rhObjectList[0] = new CExtension(rh, base, 1110590791);
        base.identifier = 1;
        // 32 pixels per metre, the scale used in the printed positions and speeds.
        base.factor = 32;
        app.imageBank.addImage((short) 1, new CImage(32, 32));
        // A box centred at (320, 416) that is 640×32 pixels has its top at 416 − 16 = 400, the
        // floor line printed next.
        base.rBodyCreateBoxFixture(base.rCreateBody(BodyDef.BodyType.StaticBody, 320, 416, 0, 0, null, 0, 0), null,
            320, 416, 640, 32, 0, 0.2f, 0);
        System.out.println("floor: top at y=400 px; factor 32 px/m; world gravity 10 m/s2 down");
        CRunMvtbox2dbouncingball a = ball("ball", 100, 100, data(4, 20, 0, ""));
        System.out.printf("ball: at (100,100), start direction 4 (45 deg), speed 20 -> %.2f m/s%n", a.m_speed);
        float vy = 0;
        for (int frame = 1; frame <= 120; frame++)
        {
            base.handleRunObject();
            a.move();
            float v = a.m_body.getLinearVelocity().y;
            // A bounce is counted when the body's vertical velocity goes from negative on the
            // previous frame to positive on this one.
            if (vy < 0 && v > 0)
                System.out.printf("frame %3d: bounce at y=%d%n", frame, a.ho.hoY);
            vy = v;
            if (frame % 10 == 0)
                System.out.printf("frame %3d: x=%d y=%d dir=%d speed=%d%n", frame, a.ho.hoX, a.ho.hoY, a.getDir(), a.getSpeed());
        }
        // Each call passes an action or expression code and two parameters; only the reads' return
        // values are printed.
        act(a, 18944, 50, 90);
        System.out.printf("set velocity 50 at 90 deg: velocity=%.1f angle of motion=%.1f%n", act(a, 9728, 0, 0), act(a, 9984, 0, 0));
        act(a, 20480, 200, 0);
        act(a, 17408, 50, 0);
        System.out.printf("density 200, friction 50: density=%.0f friction=%.0f mass=%.3f kg%n", act(a, 9472, 0, 0),
            act(a, 8960, 0, 0), act(a, 10752, 0, 0));
        act(a, 19200, 100, 0);
        System.out.printf("angular velocity 100: expression=%.1f%n", act(a, 11008, 0, 0));
        act(a, 19968, 0, 0);
        act(a, 20224, 0, 0);
        System.out.printf("stop force and torque: velocity=%.1f angle of motion=%.0f%n", act(a, 9728, 0, 0), act(a, 9984, 0, 0));

        // The partner starts 64 px right of and 64 px above the ball, about 90.5 px away, with
        // direction 0, speed 0, joint type 2 and link name "ball".
        CRunMvtbox2dbouncingball b = ball("partner", a.ho.hoX + 64, a.ho.hoY - 64, data(0, 0, 2, "ball"));
        System.out.println("partner: at (" + b.ho.hoX + "," + b.ho.hoY + "), distance joint to ball (2 Hz, damping 0.1)");
        for (int frame = 1; frame <= 60; frame++)
        {
            base.handleRunObject();
            a.move();
            b.move();
            // Read on frame 2, after both movements have been moved once.
            if (frame == 2)
                System.out.println("joints in the world: " + base.world.getJointCount());
            if (frame % 15 == 0)
                System.out.printf("frame %3d: ball (%d,%d) partner (%d,%d) distance %.1f px%n", frame, a.ho.hoX, a.ho.hoY,
                    b.ho.hoX, b.ho.hoY, Math.hypot(a.ho.hoX - b.ho.hoX, a.ho.hoY - b.ho.hoY));
        }
        // The counts printed after the kill show which bodies and joints are left in the world.
        a.kill();
        System.out.println("kill ball: bodies=" + base.world.getBodyCount() + " joints=" + base.world.getJointCount());
    }
}
