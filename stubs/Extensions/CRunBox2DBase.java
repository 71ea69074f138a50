// Stand-in for the engine's physics world object over a gdx-box2d World (skeleton; behaviour comes with the physics issue).
package Extensions;

import RunLoop.CRunMBase;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;

public class CRunBox2DBase extends CRunExtension
{
    public int identifier;
    public float factor;

    public boolean isPaused() { return false; }
    public Body rCreateBody(BodyDef.BodyType type, int x, int y, float angle, float gravity, CRunMBase pMBase, int flags, float deceleration) { return null; }
    public void rDestroyBody(Body body) { }
    public Fixture rBodyCreateBoxFixture(Body body, CRunMBase pMBase, int x, int y, int sx, int sy, float density, float friction, float restitution) { return null; }
    public Fixture rBodyCreateCircleFixture(Body body, CRunMBase pMBase, int x, int y, int radius, float density, float friction, float restitution) { return null; }
    public Fixture rBodyCreateShapeFixture(Body body, CRunMBase pMBase, int x, int y, short img, float density, float friction, float restitution, float scaleX, float scaleY) { return null; }
    public void rJointCreate(CRunMBase pMBase1, short jointType, short jointAnchor, String jointName, String jointObject, float param1, float param2) { }
    public void rBodySetAngle(Body body, float angle) { }
    public void rBodyAddVelocity(Body body, float vx, float vy) { }
    public void rGetBodyPosition(Body body, CRunBox2DBasePosAndAngle pos) { }
    public void rBodyResetMassData(Body body) { }
    public void rBodySetPosition(Body body, int x, int y) { }
    public void rBodySetLinearVelocityAdd(Body body, float force, float angle, float vx, float vy) { }
    public void rBodySetLinearVelocity(Body body, float force, float angle) { }
    public void rBodyApplyForce(Body body, float force, float angle) { }
    public void rBodyApplyMMFImpulse(Body body, float force, float angle) { }
    public void rBodyApplyTorque(Body body, float torque) { }
    public void rBodyApplyAngularImpulse(Body body, float torque) { }
    public void rBodySetAngularVelocity(Body body, float torque) { }
    public void rBodyStopForce(Body body) { }
    public void rBodyStopTorque(Body body) { }
}
