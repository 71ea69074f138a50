// Stand-in for the engine's physics world object over a gdx-box2d World (pixels, y down; metres, y up).
package Extensions;

import Banks.CImage;
import Movements.CRunMvtbox2dbouncingball;
import RunLoop.CRunMBase;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

public class CRunBox2DBase extends CRunExtension
{
    public int identifier;
    public float factor;                                        // pixels per metre
    public World world;
    private boolean paused;
    private final List<CRunMBase> newBodies = new ArrayList<CRunMBase>();  // movements whose joints are still to make

    public CRunBox2DBase()
    {
        Box2D.init();
        world = new World(new Vector2(0, -10), true);
    }

    @Override
    public void pauseRunObject()
    {
        paused = true;
    }

    @Override
    public void continueRunObject()
    {
        paused = false;
    }

    public boolean isPaused()
    {
        return paused;
    }

    // One frame: the joints of the bodies made last frame, then a step of the world.
    @Override
    public int handleRunObject()
    {
        if (!paused)
        {
            for (CRunMBase m : newBodies)
                m.CreateJoint();
            newBodies.clear();
            world.step((float) rh.rh4MvtTimerCoef / 60, 8, 3);
        }
        return 0;
    }

    private Vector2 metres(float x, float y)
    {
        return new Vector2(x / factor, -y / factor);
    }

    private static Vector2 polar(float length, float degrees)
    {
        return new Vector2(length, 0).rotateDeg(degrees);
    }

    // flags: 2 for a fast moving body (continuous collisions).
    public Body rCreateBody(BodyDef.BodyType type, int x, int y, float angle, float gravity, CRunMBase pMBase, int flags, float deceleration)
    {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(metres(x, y));
        def.angle = angle * (float) Math.PI / 180;
        def.gravityScale = gravity;
        def.bullet = (flags & 2) != 0;
        def.linearDamping = deceleration;
        Body body = world.createBody(def);
        body.setUserData(pMBase);
        if (pMBase != null)
            newBodies.add(pMBase);
        return body;
    }

    public void rDestroyBody(Body body)
    {
        if (body != null)
        {
            newBodies.remove(body.getUserData());
            world.destroyBody(body);
        }
    }

    private Fixture fixture(Body body, CRunMBase pMBase, Shape shape, float density, float friction, float restitution)
    {
        FixtureDef def = new FixtureDef();
        def.shape = shape;
        def.density = density;
        def.friction = friction;
        def.restitution = restitution;
        Fixture f = body.createFixture(def);
        f.setUserData(pMBase);
        shape.dispose();
        return f;
    }

    // The fixtures are centred on the body, which stands at the object's position (x, y).
    public Fixture rBodyCreateBoxFixture(Body body, CRunMBase pMBase, int x, int y, int sx, int sy, float density, float friction, float restitution)
    {
        PolygonShape box = new PolygonShape();
        box.setAsBox(sx / 2f / factor, sy / 2f / factor);
        return fixture(body, pMBase, box, density, friction, restitution);
    }

    public Fixture rBodyCreateCircleFixture(Body body, CRunMBase pMBase, int x, int y, int radius, float density, float friction, float restitution)
    {
        CircleShape circle = new CircleShape();
        circle.setRadius(radius / factor);
        return fixture(body, pMBase, circle, density, friction, restitution);
    }

    // The image holds only its size, so its shape is the polygon of its scaled outline box.
    public Fixture rBodyCreateShapeFixture(Body body, CRunMBase pMBase, int x, int y, short img, float density, float friction, float restitution, float scaleX, float scaleY)
    {
        CImage image = rh.rhApp.imageBank.getImageFromHandle(img);
        return rBodyCreateBoxFixture(body, pMBase, x, y, (int) (image.getWidth() * scaleX), (int) (image.getHeight() * scaleY), density, friction, restitution);
    }

    // Joins pMBase1's body to the body of the movement whose object is named jointObject. Anchor 0: at
    // this body's centre, else at the other's. Revolute: angle limits (radians); distance: frequency and
    // damping; prismatic: translation limits (pixels) along this body's facing. Equal limits: no limit.
    public void rJointCreate(CRunMBase pMBase1, short jointType, short jointAnchor, String jointName, String jointObject, float param1, float param2)
    {
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        Body a = pMBase1.m_body;
        Body b = null;
        for (Body body : bodies)
        {
            if (body.getUserData() instanceof CRunMBase m && m != pMBase1 && jointObject.equals(m.ho.hoName))
                b = body;
        }
        if (b == null)
            return;
        Vector2 anchor = (jointAnchor == 0 ? a : b).getWorldCenter();
        JointDef def;
        switch (jointType)
        {
        case 1:
            RevoluteJointDef r = new RevoluteJointDef();
            r.initialize(a, b, anchor);
            r.enableLimit = param1 != param2;
            r.lowerAngle = param1;
            r.upperAngle = param2;
            def = r;
            break;
        case 2:
            DistanceJointDef d = new DistanceJointDef();
            d.initialize(a, b, a.getWorldCenter(), b.getWorldCenter());
            d.frequencyHz = param1;
            d.dampingRatio = param2;
            def = d;
            break;
        case 3:
            PrismaticJointDef p = new PrismaticJointDef();
            p.initialize(a, b, anchor, new Vector2(1, 0).rotateRad(a.getAngle()));
            p.enableLimit = param1 != param2;
            p.lowerTranslation = param1 / factor;
            p.upperTranslation = param2 / factor;
            def = p;
            break;
        default:
            return;
        }
        world.createJoint(def).setUserData(jointName);
    }

    public void rBodySetAngle(Body body, float angle)
    {
        body.setTransform(body.getPosition(), angle * (float) Math.PI / 180);
    }

    // Adds the engine's extra velocity (world units) to the body's.
    public void rBodyAddVelocity(Body body, float vx, float vy)
    {
        if (vx != 0 || vy != 0)
            body.setLinearVelocity(body.getLinearVelocity().add(vx, vy));
    }

    public void rGetBodyPosition(Body body, CRunBox2DBasePosAndAngle pos)
    {
        pos.x = Math.round(body.getPosition().x * factor);
        pos.y = Math.round(-body.getPosition().y * factor);
        pos.angle = body.getAngle() * 180 / (float) Math.PI;
    }

    public void rBodyResetMassData(Body body)
    {
        body.resetMassData();
    }

    // 1448633650 for x or y leaves that coordinate as it is.
    public void rBodySetPosition(Body body, int x, int y)
    {
        if (body != null)
        {
            Vector2 now = body.getPosition();
            Vector2 to = metres(x, y);
            body.setTransform(x == 1448633650 ? now.x : to.x, y == 1448633650 ? now.y : to.y, body.getAngle());
        }
    }

    // The velocity becomes force along angle (degrees) plus (vx, vy).
    public void rBodySetLinearVelocityAdd(Body body, float force, float angle, float vx, float vy)
    {
        body.setLinearVelocity(polar(force, angle).add(vx, vy));
    }

    public void rBodySetLinearVelocity(Body body, float force, float angle)
    {
        rBodySetLinearVelocityAdd(body, force, angle, 0, 0);
    }

    public void rBodyApplyForce(Body body, float force, float angle)
    {
        body.applyForceToCenter(polar(force, angle), true);
    }

    // An impulse, and the movement tops its speed up on its next move.
    public void rBodyApplyMMFImpulse(Body body, float force, float angle)
    {
        body.applyLinearImpulse(polar(force, angle), body.getWorldCenter(), true);
        if (body.getUserData() instanceof CRunMvtbox2dbouncingball m)
            m.m_applyImpulse = 1;
    }

    public void rBodyApplyTorque(Body body, float torque)
    {
        body.applyTorque(torque, true);
    }

    public void rBodyApplyAngularImpulse(Body body, float torque)
    {
        body.applyAngularImpulse(torque, true);
    }

    public void rBodySetAngularVelocity(Body body, float torque)
    {
        body.setAngularVelocity(torque);
    }

    public void rBodyStopForce(Body body)
    {
        body.setLinearVelocity(0, 0);
    }

    public void rBodyStopTorque(Body body)
    {
        body.setAngularVelocity(0);
    }
}
