/*
 * Robolectric tests that drive a CRunMvtbox2dbouncingball movement against the stub CRunBox2DBase
 * and its gdx-box2d world. data() packs the movement's setup block, and start() wires the object,
 * run header and base together before initialize reads that block. frames() then alternates a base
 * step with a move. The fields are shared state: every start() call reuses app, rh and base, and
 * replaces mvt. initialize leaves m_body null, so each test runs at least one frame before it
 * touches the body.
 */
package Movements;

import static org.junit.Assert.*;

import Application.CRunApp;
import Banks.CImage;
import Extensions.CRunBox2DBase;
import Objects.CExtension;
import Objects.CObject;
import RunLoop.CRun;
import Services.CBinaryFile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CRunMvtbox2dbouncingballTest
{
    CRunApp app = new CRunApp();
    CRunBox2DBase base = new CRunBox2DBase();
    /**
     * Three object slots: start() fills slots 1 and 2 and sets the count to 2.
     */
    CRun rh = new CRun(app, new CObject[3]);
    CObject ball = new CObject();
    CRunMvtbox2dbouncingball mvt;

    // Movement data: direction mask, gravity, flags, shape, speed, deceleration, joint type and its six ints.
    static byte[] data(int mask, int gravity, int flags, int shape, int speed, int dec, int joint, int... limits)
    {
        // The layout takes exactly 115 bytes when six limit ints follow. With fewer limits, the
        // tail keeps the zeros that allocate gives it. With more than six, put throws
        // BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(115).order(ByteOrder.LITTLE_ENDIAN);
        // The ints after the mask read back as percentages (friction 40 gives .4, 100 gives
        // density 1, 50 gives restitution .5), as the first test checks.
        b.put((byte) 9).putInt(mask).putInt(40).putInt(gravity).putInt(100).putInt(50).putInt(flags);
        // The 7 must equal the base's identifier (set in start) for initialize to pick that base.
        b.putShort((short) shape).putInt(speed).putInt(dec).putInt(7).putShort((short) joint).putShort((short) 0);
        // copyOf pads each name with zero bytes to a fixed 24-byte field and cuts longer names
        // short.
        b.put(Arrays.copyOf("rope".getBytes(), 24)).put(Arrays.copyOf("other".getBytes(), 24));
        for (int l : limits)
            b.putInt(l);
        return b.array();
    }

    CRunMvtbox2dbouncingball start(CObject o, String name, byte[] data)
    {
        // This base keeps identifier 0, so the test proves that initialize picks the base whose
        // identifier matches 7, not merely the first base in the list.
        rh.rhObjectList[1] = new CExtension(rh, new CRunBox2DBase(), 1110590791);   // a base for other bodies
        rh.rhObjectList[2] = new CExtension(rh, base, 1110590791);
        rh.rhNObjects = 2;
        base.identifier = 7;
        // 32 pixels per metre, so the 32x32 object below is a 1 m square and its centre (100, 200)
        // becomes (3.125, -6.25) m with y flipped.
        base.factor = 32;
        o.hoName = name;
        o.hoX = 100;
        o.hoY = 200;
        o.hoImgWidth = o.hoImgHeight = 32;
        o.hoAdRunHeader = rh;
        CRunMvtbox2dbouncingball m = new CRunMvtbox2dbouncingball();
        m.ho = o;
        m.rh = rh;
        // initialize only reads the block; the body is made on the first move.
        m.initialize(new CBinaryFile(data));
        return m;
    }

    void start(byte[] data)
    {
        mvt = start(ball, "ball", data);
    }

    void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            // The base steps first: it joins bodies made on the previous frame and advances the
            // world. move then reads the result back or creates the body on the first pass.
            base.handleRunObject();
            mvt.move();
        }
    }

    Vector2 vel()
    {
        return mvt.m_body.getLinearVelocity();
    }

    static void near(Vector2 want, Vector2 got)
    {
        // Compares each component within 1e-5 and puts the actual vector in the failure message.
        assertTrue(got.toString(), want.epsilonEquals(got, 1e-5f));
    }

    double act(int code, double p1, double p2)
    {
        mvt.m_param1 = p1;
        mvt.m_param2 = p2;
        // actionEntry serves both the physics actions and the expressions, and returns the
        // expression's value.
        return mvt.actionEntry(code);
    }

    @Test
    public void initializeReadsTheDataAndFindsItsBase()
    {
        // Mask bit 8 gives direction 8, which the test expects as 90 degrees, i.e. 11.25 degrees
        // per direction.
        start(data(1 << 8, 150, 0, 1, 50, 10, 2, 30, 60, 4, 25, 5, 9));
        assertSame(base, mvt.m_base);
        assertEquals(8, ball.roc.rcDir);
        assertEquals(90, mvt.m_angle, 0);
        // Speed 50 is expected as 9.75 m/s and deceleration 10 as a damping of .8.
        assertArrayEquals(new float[] { .4f, 1.5f, 1, .5f, 9.75f, .8f }, new float[] { mvt.m_friction, mvt.m_gravity,
            mvt.m_density, mvt.m_restitution, mvt.m_speed, mvt.m_deceleration }, 1e-6f);
        assertEquals(CRunMvtbox2dbouncingball.BBFLAG_MOVEATSTART, mvt.m_flags);
        assertEquals(1, mvt.m_shape);
        assertEquals(7, mvt.m_identifier);
        assertEquals(2, mvt.m_jointType);
        assertEquals("rope", mvt.m_jointName);
        assertEquals("other", mvt.m_jointObject);
        // The angle limits 30 and 60 degrees become radians, 25 becomes a damping of .25, and the
        // prismatic pixel limits 5 and 9 stay as they are.
        assertArrayEquals(new float[] { (float) (Math.PI / 6), (float) (Math.PI / 3), 4, .25f, 5, 9 }, new float[] {
            mvt.m_rJointLLimit, mvt.m_rJointULimit, mvt.m_dJointFrequency, mvt.m_dJointDamping, mvt.m_pJointLLimit,
            mvt.m_pJointULimit }, 1e-6f);
        assertNull(mvt.m_body);
    }

    @Test
    public void firstMoveSendsTheBodyOffAlongTheStartDirectionAndTheObjectFollows()
    {
        start(data(1 << 4, 0, 0, 0, 50, 0, 0));
        frames(1);
        // Bit 4 gives 45 degrees, and the body starts at the full 9.75 m/s along it because
        // gravity is 0.
        near(new Vector2(9.75f, 0).rotateDeg(45), vel());
        assertEquals(45, Math.toDegrees(mvt.m_body.getAngle()), 1e-4);
        // While the base is paused it skips its world step, so the five moves leave the object at
        // x 100.
        base.pauseRunObject();
        frames(5);
        assertEquals(100, ball.hoX);
        base.continueRunObject();
        frames(30);
        // 9.75 m/s at 45 degrees is 6.89 m/s per axis. Thirty steps of 1/60 s give 3.45 m, which
        // at 32 pixels per metre is 110 pixels; y falls because metres point up.
        assertEquals(100 + 110, ball.hoX);
        assertEquals(200 - 110, ball.hoY);
        assertEquals(4, mvt.getDir());
        // 9.75 m/s × 32 / 60 = 5.2 pixels per frame, × 50 / 7 ≈ 37.1, so getSpeed gives 37.
        assertEquals((int) (9.75 * 32 / 60 * 50 / 7), mvt.getSpeed());
        assertTrue(ball.roc.rcChanged);
    }

    @Test
    public void fixtureIsABoxACircleOrTheImageAndFollowsTheScale()
    {
        start(data(1, 0, 0, 0, 0, 0, 0));
        frames(1);
        Vector2 corner = new Vector2();
        ((PolygonShape) mvt.m_fixture.getShape()).getVertex(2, corner);
        // The 1 m box has half extents of .5 m.
        assertEquals(new Vector2(.5f, .5f), corner);
        // Scale X 2 rebuilds the box at 64x32 pixels, yet the body still holds a single fixture.
        ball.roc.rcScaleX = 2;
        frames(1);
        ((PolygonShape) mvt.m_fixture.getShape()).getVertex(2, corner);
        assertEquals(new Vector2(1, .5f), corner);
        assertEquals(1, mvt.m_body.getFixtureList().size);

        // A 64x16 image under handle 5, which rcImage below points at, feeds the circle and image
        // shapes.
        app.imageBank.addImage((short) 5, new CImage(64, 16));
        ball = new CObject();
        ball.roa = new Object();
        ball.roc.rcImage = 5;
        start(data(1, 0, 0, 1, 0, 0, 0));
        ball.hoImgHeight = 48;
        frames(1);
        // The expected radius is 20 pixels, i.e. .625 m.
        assertEquals(20 / 32f, ((CircleShape) mvt.m_fixture.getShape()).getRadius(), 1e-6);
        // This removes the circle body before the next start builds a new body for the same
        // object.
        mvt.kill();

        start(data(1, 0, 0, 2, 0, 0, 0));
        frames(1);
        ((PolygonShape) mvt.m_fixture.getShape()).getVertex(2, corner);
        // The image shape is the 64x16 outline, giving half extents of 1 by .25 m.
        assertEquals(new Vector2(1, .25f), corner);
    }

    @Test
    public void engineCallsChangeTheBody()
    {
        start(data(1, 0, 0, 0, 0, 0, 0));
        frames(1);
        mvt.setDir(8);
        assertEquals(8, mvt.getDir());
        assertEquals(90, Math.toDegrees(mvt.m_body.getAngle()), 1e-4);
        mvt.setSpeed(50);
        near(new Vector2(0, 9.75f), vel());
        frames(2);
        // No gravity and no damping, so the speed stays at the 37 worked out in the first-move
        // test.
        assertEquals(37, mvt.getSpeed());
        mvt.m_eventCount = rh.rh4EventCount;                // the physics answered a collision in this pass
        mvt.bounce(false);
        assertEquals(9.75f, vel().y, 1e-5);
        // Once the event count moves past the one the movement recorded, bounce reverses the
        // velocity: 9.75 becomes -9.75.
        rh.rh4EventCount++;
        mvt.bounce(false);
        assertEquals(-9.75f, vel().y, 1e-5);
        mvt.stop(false);
        assertEquals(Vector2.Zero, vel());
        mvt.setGravity(35);
        assertEquals(.35f, mvt.m_body.getGravityScale(), 0);
        assertEquals(35, mvt.getGravity());
        mvt.setDec(15);
        // Deceleration 15 gives a damping of 1.2, the same .08 per unit as 10 giving .8.
        assertEquals(1.2f, mvt.m_body.getLinearDamping(), 1e-6);
        assertEquals(15, mvt.getDeceleration());
        int y = ball.hoY;
        // After setSpeed, the object does not jump here; it takes the new place on the next frame.
        // Contrast positionsSetBeforeTheStartAlsoMoveTheObject.
        mvt.setPosition(64, 96);
        assertEquals(y, ball.hoY);
        mvt.setXPosition(32);
        mvt.setYPosition(128);
        // (32, 128) pixels divided by 32, with y negated.
        assertEquals(new Vector2(1, -4), mvt.m_body.getPosition());
        frames(1);
        assertEquals(32, ball.hoX);
        assertEquals(128, ball.hoY);
    }

    @Test
    public void physicsActionsChangeTheBody()
    {
        start(data(1, 0, 0, 0, 50, 0, 0));
        frames(1);
        act(17408, 30, 0);
        act(20736, 50, 0);
        act(20480, 200, 0);
        act(17664, 80, 0);
        // A 1 m² box at density 2 gives a mass of 2.
        assertArrayEquals(new float[] { .3f, .5f, 2, .8f, 2 }, new float[] { mvt.m_fixture.getFriction(),
            mvt.m_body.getGravityScale(), mvt.m_fixture.getDensity(), mvt.m_fixture.getRestitution(),
            mvt.m_body.getMass() }, 1e-6f);
        act(18944, 100, 90);
        assertEquals(20.5f, vel().y, 1e-5);
        act(19968, 0, 0);
        assertEquals(Vector2.Zero, vel());
        act(17920, 10, 180);
        assertEquals(-.95f, vel().x, 1e-5);
        // After this frame the speed is back at the data's 9.75 m/s.
        frames(1);
        assertEquals(9.75f, vel().len(), 1e-5);
        act(19968, 0, 0);
        act(18432, 100, 0);
        frames(1);
        // Matches a force of 5.5 on mass 2 acting for one 1/60 s step.
        assertEquals(5.5f / 2 / 60, vel().x, 1e-5);
        float inertia = mvt.m_body.getInertia();
        act(18176, 100, 0);
        assertEquals(.1f / inertia, mvt.m_body.getAngularVelocity(), 1e-5);
        act(20224, 0, 0);
        act(18688, 100, 0);
        frames(1);
        assertEquals(1 / inertia / 60, mvt.m_body.getAngularVelocity(), 1e-5);
        act(19200, 100, 0);
        assertEquals(15, mvt.m_body.getAngularVelocity(), 0);
        act(20224, 0, 0);
        assertEquals(0, mvt.m_body.getAngularVelocity(), 0);
    }

    @Test
    public void physicsExpressionsReadTheBody()
    {
        start(data(1, 0, 0, 0, 0, 0, 0));
        frames(1);
        // With the body at rest these two read -1 and 0, and they read 270 and 100 once a velocity
        // along 270 is set.
        assertEquals(-1, act(9984, 0, 0), 0);
        assertEquals(0, act(9728, 0, 0), 0);
        act(18944, 100, 270);
        act(19200, 100, 0);
        assertArrayEquals(new double[] { 270, 40, 100, 50, 1, 100, 100 }, new double[] { act(9984, 0, 0),
            act(8960, 0, 0), act(9472, 0, 0), act(9216, 0, 0), act(10752, 0, 0), act(9728, 0, 0),
            act(11008, 0, 0) }, 1e-4);
    }

    @Test
    public void jointsJoinTheBodyToTheNamedObject()
    {
        // Each pass builds a fresh pair of movements on the current base, then swaps in a new base
        // so the next pass starts with an empty world.
        for (int type = 1; type <= 3; type++)
        {
            start(data(1, 0, 0, 0, 0, 0, type, 30, 60, 4, 25, 32, 64));
            // The second object's own joint type 0 makes no joint, so only the ball's joint to it
            // is counted.
            CRunMvtbox2dbouncingball other = start(new CObject(), "other", data(1, 0, 0, 0, 0, 0, 0));
            // 64 pixels to the right of the ball, so the distance joint's length is 2 m.
            other.ho.hoX = 164;
            frames(1);
            other.move();
            // The other body is made by other.move after the base has stepped, so its joint waits
            // for this second frame.
            frames(1);
            Array<Joint> joints = new Array<Joint>();
            base.world.getJoints(joints);
            Joint j = joints.get(0);
            assertEquals(1, joints.size);
            assertSame(mvt.m_body, j.getBodyA());
            assertSame(other.m_body, j.getBodyB());
            assertEquals("rope", j.getUserData());
            if (type == 1)
            {
                assertEquals(Math.PI / 6, ((RevoluteJoint) j).getLowerLimit(), 1e-6);
                assertEquals(Math.PI / 3, ((RevoluteJoint) j).getUpperLimit(), 1e-6);
            }
            if (type == 2)
            {
                assertEquals(4, ((DistanceJoint) j).getFrequency(), 0);
                assertEquals(.25f, ((DistanceJoint) j).getDampingRatio(), 0);
                assertEquals(2, ((DistanceJoint) j).getLength(), 1e-6);
            }
            if (type == 3)
            {
                // Pixel limits 32 and 64 divided by 32.
                assertEquals(1, ((PrismaticJoint) j).getLowerLimit(), 0);
                assertEquals(2, ((PrismaticJoint) j).getUpperLimit(), 0);
            }
            base = new CRunBox2DBase();
        }
    }

    @Test
    public void killDestroysTheBody()
    {
        start(data(1, 0, 0, 0, 0, 0, 0));
        frames(1);
        mvt.kill();
        assertEquals(0, base.world.getBodyCount());
    }

    @Test
    public void speedIsCappedAt250()
    {
        // Data speed 500 reads back as 250.
        start(data(1, 0, 0, 0, 500, 0, 0));
        frames(2);
        assertEquals(250, mvt.getSpeed());
    }

    @Test
    public void positionsSetBeforeTheStartAlsoMoveTheObject()
    {
        start(data(1, 0, 0, 0, 0, 0, 0));
        frames(1);
        // The speed is 0 and setSpeed is never called, so here the object moves at once, unlike in
        // engineCallsChangeTheBody.
        mvt.setPosition(64, 96);
        assertEquals(64, ball.hoX);
        assertEquals(96, ball.hoY);
        mvt.setXPosition(32);
        mvt.setYPosition(128);
        assertEquals(32, ball.hoX);
        assertEquals(128, ball.hoY);
        assertEquals(new Vector2(1, -4), mvt.m_body.getPosition());
    }

    @Test
    public void rotatingAngleIsKeptWithin0And360()
    {
        start(data(1, 0, CRunMvtbox2dbouncingball.B2FLAG_ROTATE, 0, 0, 0, 0));
        frames(1);
        // getAngle wraps -90 to 270 while rcAngle keeps -90; 450 below wraps to 90.
        mvt.setAngle(-90);
        frames(1);
        assertEquals(270, mvt.getAngle(), 1e-3);
        assertEquals(-90, ball.roc.rcAngle, 1e-3);
        mvt.setAngle(450);
        frames(1);
        assertEquals(90, mvt.getAngle(), 1e-3);
    }
}
