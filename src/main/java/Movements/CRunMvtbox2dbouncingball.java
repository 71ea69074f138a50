package Movements;

import Banks.CImage;

import Extensions.CRunBox2DBase;
import Extensions.CRunBox2DBasePosAndAngle;

import Objects.CExtension;
import Objects.CObject;

import RunLoop.CRunMBase;

import Services.CBinaryFile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;

public class CRunMvtbox2dbouncingball extends CRunMBase {
	// Constants
	public static final int BBFLAG_MOVEATSTART = 2;
	public static final int BBFLAG_FINECOLLISIONS = 32;			// bit set for fine collisions
	public static final int B2FLAG_ROTATE = 1;			
	public static final int B2FLAG_SMOOTH = 4;						// bit set for automatically smooth shape
	public static final int B2FLAG_BULLET = 8;						// fast moving object, enable continuous collisions
	public static final int B2FLAG_FIXED =16;						// fixed object
	public static final int MOVING=123456789;						// value of m_angleMoving when moving
	public static final float SPEEDMULT=0.195f;					// converts B2D speed to BBB speed
	public static final float DECMULT=0.08f;  						// converts B2D deceleration to BBB deceleration
	public static final float FORCEMULT=1.1f;  					// force multiplier
	
	// General data
	public CRunBox2DBase m_base;								// Box2D subextension
	public float m_friction=0;									// friction
	public float m_gravity=0;									// gravity
	public float m_density=0;									// density
	public float m_restitution=0;								// restitution
	public int m_shape=0;										// shape
	public int m_flags=0;										// movement flags
	public float m_previousX=0;									// previous position X
	public float m_previousY=0;									// previous position Y
	public Fixture m_fixture=null;								// the fixture created
	public double m_previousAngle=0;							// previous angle
	public float m_deceleration=0;								// current deceleration (real)
	public int m_decelerationDW=0;								// deceleration (as in the expression)
	public float m_speed=0;										// current speed (real)
	public int m_speedDWORD=0;									// speed (as in the expression)
	public CRunBox2DBasePosAndAngle m_posAndAngle=new CRunBox2DBasePosAndAngle();
	public int m_imgWidth=0;									// images dimensions
	public int m_imgHeight=0;										
	public float m_scaleX = 1.0f;								// scale
	public float m_scaleY = 1.0f;
	public int m_applyImpulse=0;								// apply MMF impulse on next frame
	public short m_jointType=0;									// joint type
	public short m_jointAnchor=0;								// joint anchor type (position, ie Box2D definition not anchor)
	public float m_rJointLLimit=0;								// rope joint lower limit
	public float m_rJointULimit=0;								// rope joint upper limit
	public float m_dJointFrequency=0;							// distance joint frequency
	public float m_dJointDamping=0 ;							// distance joint damping
	public float m_pJointLLimit=0;								// prismatic joint lower limit
	public float m_pJointULimit=0;								// prismatic joint upper limit
	public String m_jointName=null;								
	public String m_jointObject=null;
	public boolean m_started=false;								// object started to move
	public float m_angleMoving=0;								// angle (in degrees) if it is not moving (or MOVING if it is moving)

	/**
	 * Scans the object list, which may contain null holes. count tracks the live objects still to
	 * visit, so the loop stops after the last one. Returns the base whose identifier matches
	 * m_identifier, or null if none exists yet.
	 */
	private CRunBox2DBase GetBase()
	{
		// We need to find Box2D's base
		int count=rh.rhNObjects;
		for (CObject pHo : rh.rhObjectList)
		{
			if (pHo!=null)
			{
				count--;
				if (pHo.hoType>=32)								// extension object
				{
					if (pHo.hoCommon.ocIdentifier==1110590791)		// Box2D base identifier
					{
						CRunBox2DBase p_base=(CRunBox2DBase)((CExtension)pHo).ext;
						if (p_base.identifier==m_identifier)
						{
							return p_base;
						}
					}
				}
			}
			if (count==0)
			{
				break;
			}
		}
		return null;
	}

	@Override public void initialize(CBinaryFile file)
	{
		// Movement data
		file.skipBytes(1);
		int currentAngle=dirAtStart(file.readInt());
		// The start direction is one of 32 steps of 180/16 = 11.25 degrees, so direction 8 gives
		// 90.
		m_angle=currentAngle*(float)180/(float)16;		// direction converted to an angle in degrees
		m_friction=file.readInt()/(float)100;
		m_gravity=file.readInt()/(float)100;
		m_density=file.readInt()/(float)100;
		m_restitution=file.readInt()/(float)100;
		// Move-at-start is always forced on, whatever the stored flags say.
		m_flags=file.readInt()|BBFLAG_MOVEATSTART;		// By default: move at start
		m_shape=file.readShort();
		m_speed=(m_speedDWORD=file.readInt())*SPEEDMULT;
		m_deceleration=(m_decelerationDW=file.readInt())*DECMULT;
		// Joints
		m_identifier=file.readInt();						// box2d body identifier
		m_jointType=file.readShort();						// joint type
		m_jointAnchor=file.readShort();						// joint anchor type
		m_jointName=file.readString(24);					// joint name
		m_jointObject=file.readString(24);					// other object name
		
		// Joints data
		m_rJointLLimit = (float) (file.readInt() * Math.PI / 180);
		m_rJointULimit = (float) (file.readInt() * Math.PI / 180);
		m_dJointFrequency = file.readInt();
		m_dJointDamping = file.readInt()/(float)100;
		m_pJointLLimit = file.readInt();
		m_pJointULimit = file.readInt();

		// Initialisation
		m_previousAngle=-1;									// Initialise to an inexisting angle
		m_started=false;
		ho.roc.rcDir=currentAngle;
		m_base=GetBase();									// find base
		// The body is created lazily by the first move() call.
		m_body=null;										// the body is created later, in CreateBody

		InitBase(ho,3);
	}

	@Override public void kill ()
	{
		CRunBox2DBase p_base=GetBase();					// obtain the base in case it was not obtained
		if (p_base!=null)
		{
			p_base.rDestroyBody(m_body);
		}
	}

	/**
	 * Idempotent once the body exists. Returns false while no base can be found, so move() does
	 * nothing and retries on the next frame.
	 */
	@Override public Boolean CreateBody()
	{
		if (m_body!=null)
			return true;
		if ((m_base==null) && ((m_base=GetBase())==null))	// obtain the base, if not done yet
			return false;

		float currentAngle=m_angle;
		int n=(m_flags&B2FLAG_BULLET)!=0?2:0;				// bullet body flag
		m_body=m_base.rCreateBody(BodyDef.BodyType.DynamicBody, ho.hoX, ho.hoY,currentAngle,m_gravity, this, n, 0.0f);	// create the body
		// Without animations the object's own size is used, and the shape is forced to a box.
		if (ho.roa==null)									// create a square box base on image size
		{
			m_shape=0;
			m_imgWidth=ho.hoImgWidth;
			m_imgHeight=ho.hoImgHeight;
		}
		else												// read the size of the current image
		{
			m_image=ho.roc.rcImage;
			CImage img=rh.rhApp.imageBank.getImageFromHandle(m_image);
			m_imgWidth=img.getWidth();
			m_imgHeight=img.getHeight();
		}
		CreateFixture();									// create fixture
		Vector2 point=m_body.getPosition();				// initial position
		m_previousX=point.x;
		m_previousY=point.y;
		m_currentAngle=currentAngle;
		float velX, velY;
		// Move at the start
		if ((m_flags&BBFLAG_MOVEATSTART)!=0)
		{
			float angleRad=(float)(currentAngle*Math.PI/180);
			velX=(float)(m_speed*Math.cos(angleRad));
			velY=(float)(m_speed*Math.sin(angleRad));
			Vector2 v=new Vector2(velX,velY);
			m_body.setLinearVelocity(v);					// set initial speed
			// m_angleMoving holds either the MOVING sentinel or the angle in degrees to keep while
			// at rest. A zero start speed counts as resting, so the ball keeps its initial facing.
			if (m_speed==0)
				m_angleMoving=currentAngle;
			else
				m_angleMoving=MOVING;
		}
		else
		{
			m_angleMoving=currentAngle;
		}
		m_body.setLinearDamping(m_deceleration);			// set deceleration
		m_base.rBodySetAngle(m_body, currentAngle);			// set angle
		return true;
	}

	/**
	 * Any previous fixture is destroyed first, so the body keeps a single fixture. The scale used
	 * is recorded so move() can detect changes.
	 */
	private void CreateFixture ()
	{
		if (m_fixture!=null)
			m_body.destroyFixture(m_fixture);
		m_scaleX = ho.roc.rcScaleX;
		m_scaleY = ho.roc.rcScaleY;
		switch (m_shape)								// create fixture accordingly
		{
		case 0:
			m_fixture=m_base.rBodyCreateBoxFixture(m_body, this, ho.hoX, ho.hoY, (int)(m_imgWidth*m_scaleX), (int)(m_imgHeight*m_scaleY), m_density, m_friction, m_restitution);
			break;
		case 1:
			// The radius is (width+height)/4, using integer division, times the average scale. A
			// 32x48 image at scale 1 gives 20.
			m_fixture=m_base.rBodyCreateCircleFixture(m_body, this, ho.hoX, ho.hoY, (int)(((ho.hoImgWidth+ho.hoImgHeight)/4)*(m_scaleX+m_scaleY)/2), m_density, m_friction, m_restitution);
			break;
		case 2:
			m_fixture=m_base.rBodyCreateShapeFixture(m_body, this, ho.hoX, ho.hoY, ho.roc.rcImage, m_density, m_friction, m_restitution, m_scaleX, m_scaleY);
			break;
		}
	}	

	@Override public void CreateJoint()
	{
		switch (m_jointType)
		{
		case 1:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_rJointLLimit, m_rJointULimit);
			break;
		case 2:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_dJointFrequency, m_dJointDamping);
			break;
		case 3:
			m_base.rJointCreate(this, m_jointType, m_jointAnchor, m_jointName, m_jointObject, m_pJointLLimit, m_pJointULimit);
			break;
		default:
			// Other joint types are not created automatically
		}
	}

	@Override public boolean move ()
	{
		if (!CreateBody())
			return false;										// Create object if necessary
		if (m_base.isPaused())
			return false;
		// A scale change rebuilds the fixture to the new size.
		if (ho.roc.rcScaleX != m_scaleX || ho.roc.rcScaleY != m_scaleY)	// scale changed
			CreateFixture();									// Create a new fixture with new scale	
		// Apply VX and VY added
		m_base.rBodyAddVelocity(m_body, m_addVX, m_addVY);
		ResetAddVelocity();
        // The body is turned to face its direction of motion. When it is at rest and not flagged
        // MOVING, the stored resting angle is used instead, because atan2 of a near-zero velocity
        // would snap it to 0.
        if ((m_flags & B2FLAG_FIXED) != 0) {
            // Get speed & direction
            Vector2 vel = m_body.getLinearVelocity();
            double fDir = Math.atan2(vel.y, vel.x) * 180 / Math.PI;		// Get object angle from motion direction
            if (m_angleMoving != MOVING && (Math.abs(vel.x) < 0.01) && (Math.abs(vel.y) < 0.01))	// object stopped, set to non moving angle
            {
                fDir = m_angleMoving;
            }
            m_base.rBodySetAngle(m_body, (float) fDir);
        }
		// Get position and angle
		m_base.rGetBodyPosition(m_body,m_posAndAngle);
        m_currentAngle=m_posAndAngle.angle;
		// m_started becomes true only once the physics body has moved the object. Until then, the
		// position setters also write hoX/hoY directly.
		if ((m_posAndAngle.x!=ho.hoX)||(m_posAndAngle.y!=ho.hoY))
		{
			ho.hoX=m_posAndAngle.x;
			ho.hoY=m_posAndAngle.y;
			m_started=true;
			ho.roc.rcChanged = true;
		}
		if (m_currentAngle!=m_previousAngle)
			SetTheAngle(m_currentAngle);
		// Apply impulse if necessary
		if (m_deceleration==0 && m_applyImpulse>0 && --m_applyImpulse==0)
		{
			// Apply impulse: same as force, but also tell the minimum speed (after first impulse, it works naturally)
			Vector2 vel = m_body.getLinearVelocity();
			double fDir=Math.atan2(vel.y,vel.x);
			double fSpeed=Math.sqrt(vel.x*vel.x+vel.y*vel.y);
			vel.x = (float) (Math.max(fSpeed, m_speed) * Math.cos(fDir));
			vel.y = (float) (Math.max(fSpeed, m_speed) * Math.sin(fDir));
			m_body.setLinearVelocity(vel);
		}
		Vector2 point=m_body.getPosition();				// speed
		// The distance moved this frame is converted to pixels by the base factor. The result is
		// scaled by 50/7 and the timer coefficient, then clamped to 250. For example, 7 pixels
		// with a coefficient of 1 gives 50.
		float fDistX=(point.x-m_previousX)*m_base.factor;
		float fDistY=(point.y-m_previousY)*m_base.factor;
		m_previousX=point.x;
		m_previousY=point.y;
		double dwDist=Math.sqrt(fDistX*fDistX+fDistY*fDistY);
		ho.roc.rcSpeed=(int)Math.floor(dwDist*50/7*rh.rh4MvtTimerCoef);
		ho.roc.rcSpeed=Math.min(ho.roc.rcSpeed,250);
		animations(ho.roc.rcSpeed>0?1:0);
		// Collisions
		if ((m_flags&BBFLAG_FINECOLLISIONS)!=0)
            collisions();
		return ho.roc.rcChanged;
	}

	/**
	 * A rotating object uses rcAngle with rcDir held at 0. Otherwise the angle is mapped to a
	 * direction.
	 */
	private void SetTheAngle (double angle)
	{
		m_previousAngle=angle;
		ho.roc.rcChanged = true;
		if ((m_flags&B2FLAG_ROTATE)!=0)			// set angle
		{
			ho.roc.rcAngle=(float)angle;
			ho.roc.rcDir=0;
		}
		else									// set direction
		{
			ho.roc.rcDir=AngleToDir(angle);
		}
	}

	@Override public void SetFriction (int f)
	{
		m_fixture.setFriction(m_friction=f/(float)100);
	}

	@Override public void SetGravity(int g)
	{
		m_body.setGravityScale(m_gravity=g/(float)100);
	}

	@Override public void SetDensity(int d)
	{
		m_fixture.setDensity(m_density=d/(float)100);
		// Mass data is recomputed so the new density takes effect.
		m_base.rBodyResetMassData(m_body);
	}

	@Override public void SetRestitution (int r)
	{
		m_fixture.setRestitution(m_restitution=r/(float)100);
	}

	@Override public void setPosition (int x, int y)
	{
		if ((x!=ho.hoX)||(y!=ho.hoY))
		{
			if (!m_started)						// set position before the object starts to move resets to default positions
			{
				ho.hoX=x;
				ho.hoY=y;
			}
			// Once started, only the body is moved. hoX/hoY follow from it on the next move().
			m_base.rBodySetPosition(m_body, x, y);
		}
	}

	@Override public void setXPosition (int x)
	{
		if (x!=ho.hoX)
		{
			if (!m_started)						// set position before the object starts to move resets to default positions
				ho.hoX=x;
			// 1448633650 tells rBodySetPosition to leave Y unchanged.
			m_base.rBodySetPosition(m_body, x, 1448633650);		// special value: Y not changed
		}
	}

	@Override public void setYPosition (int y)
	{
		if (y!=ho.hoY)
		{
			if (!m_started)						// set position before the object starts to move resets to default positions
				ho.hoY=y;
			m_base.rBodySetPosition(m_body, 1448633650, y);		// special value: X not changed
		}
	}

	@Override public void stop(boolean rebound)
	{
		SetStopFlag(true);
		// Skipped when m_eventCount equals the current rh4EventCount.
		if (m_eventCount != rh.rh4EventCount)
		{
			// The object is stopped, set the angle
			if (m_angleMoving==MOVING)
			{
				Vector2 vel= m_body.getLinearVelocity();
				m_angleMoving=(float)(Math.atan2(vel.y,vel.x)*180/Math.PI);
			}
			m_base.rBodySetLinearVelocityAdd(m_body, 0,0,0,0);
		}
	}

	@Override public void bounce(boolean rebound)
	{
		SetStopFlag(true);
		if (m_eventCount!=ho.hoAdRunHeader.rh4EventCount)
		{
			Vector2 vel= m_body.getLinearVelocity();
			// Reverses the velocity exactly, keeping its speed.
			vel.x=-vel.x;
			vel.y=-vel.y;
			m_body.setLinearVelocity(vel);
		}
	}
	
	@Override public void setMaxSpeed (int speed)
	{
		// --- Dummy
	}

	/**
	 * Speed 0 records the current motion angle as the resting angle. A nonzero speed from rest
	 * reuses the stored angle, since a near-zero velocity has no usable direction. Speed 50 gives
	 * a body speed of 50*0.195 = 9.75.
	 */
	@Override public void setSpeed (int speed)
	{
		Vector2 vel= m_body.getLinearVelocity();
		float fAngle=(float)(Math.atan2(vel.y,vel.x)*180/Math.PI);
		if (speed==0)
		{
			if (m_angleMoving == MOVING)
				m_angleMoving = fAngle;
		}
		else
		{
			if (m_angleMoving!=MOVING)			// start to move again: get the angle
			{
				if (Math.abs(vel.x) < 0.01 && Math.abs(vel.y) < 0.01)
					fAngle = m_angleMoving;
			}
			m_angleMoving=MOVING;
		}
		m_base.rBodySetLinearVelocity(m_body, speed * SPEEDMULT, fAngle);
	}
	
	@Override public void setDir (int dir)
	{
		// Compute angle
		float fAngle=dir*11.25f;
		if (m_angleMoving != MOVING)
			m_angleMoving = fAngle;
		// Apply it
		m_base.rBodySetAngle(m_body, fAngle);			// apply new angle
		// Before the first movement, the existing velocity is rotated to the new direction with
		// its magnitude kept.
		if (!m_started)
		{
			SetTheAngle(fAngle);
			Vector2 vel = m_body.getLinearVelocity();
			double fSpeed=Math.sqrt(vel.x*vel.x+vel.y*vel.y);
			vel.x = (float) (fSpeed * Math.cos(fAngle *Math.PI/180));
			vel.y = (float) (fSpeed * Math.sin(fAngle *Math.PI/180));
			m_body.setLinearVelocity(vel);
		}
	}

	@Override public int getDir ()
	{
		if ((m_flags&B2FLAG_ROTATE)!=0)				// rotating (rcDir not valid)
			return AngleToDir(m_currentAngle);
		return ho.roc.rcDir;						// fixed direction
	}

	@Override public int getSpeed ()
	{
		return ho.roc.rcSpeed;
	}

	@Override public void setGravity (int gravity)
	{
		m_body.setGravityScale(m_gravity=gravity/(float)100);
	}
	
	@Override public int getGravity ()
	{
		return (int)Math.round(m_gravity*100.0);
	}

	@Override public void setDec (int deceleration)
	{
		m_deceleration=(m_decelerationDW=deceleration)*DECMULT;
		m_body.setLinearDamping(m_deceleration);
	}

	@Override public int getDeceleration ()
	{
		return Math.round(m_deceleration/DECMULT);
	}

	@Override public void setAngle (float newangle)
	{
		if (m_angleMoving != MOVING)
			m_angleMoving = newangle;
		m_base.rBodySetAngle(m_body, newangle);
		if (!m_started)
			SetTheAngle(newangle);
		if ((m_flags&B2FLAG_FIXED)!=0)
		{
			Vector2 vel = m_body.getLinearVelocity();
			double fSpeed=Math.sqrt(vel.x*vel.x+vel.y*vel.y);
			vel.x = (float) (fSpeed * Math.cos(newangle * Math.PI/180));
			vel.y = (float) (fSpeed * Math.sin(newangle * Math.PI/180));
			m_body.setLinearVelocity(vel);
		}
	}

	@Override public float getAngle ()
	{
        if((m_flags&B2FLAG_ROTATE)!=0)
        {
            double newangle=m_currentAngle;
            // Normalises the angle into [0, 360).
            while(newangle>=360)
                newangle-=360;
            while(newangle<0)
                newangle+=360;
            return (float)newangle;
        }
        return 1.2345679f;
	}

	@Override public double actionEntry (int code)
	{
		// Actions and expressions do nothing and return 0 until the base is found.
		if (m_base==null)
			return 0;
		switch (code)
		{
			case 17408:			// set friction
				SetFriction((int)getParam1());
				break;
			case 20736:			// set gravity
				SetGravity((int)getParam1());
				break;
			case 20480:			// set density
				SetDensity((int)getParam1());
				break;
			case 17664:			// set restitution
				SetRestitution((int)getParam1());
				break;
				
			// Apply force
			case 18432:
			{
				// A parameter of 100 gives a force of 100/100*5*1.1 = 5.5.
				float f=(float)getParam1()/(float)100*5*FORCEMULT;
				float a=(float)getParam2();
				m_base.rBodyApplyForce(m_body, f, a);
				break;
			}
			
			// Apply MMF impulse
			case 17920:
			{
				float f=(float)getParam1()/(float)100*19;
				float a=(float)getParam2();
				m_base.rBodyApplyMMFImpulse(m_body, f, a);
				break;
			}

			// Apply torque
			case 18688:
			{
				float t=(float)getParam1()/(float)100*1;
				m_base.rBodyApplyTorque(m_body, t);
				break;
			}

			// Apply angular impulse
			case 18176:
			{
				float i=(float)getParam1()/(float)100*0.1f;
				m_base.rBodyApplyAngularImpulse(m_body, i);
				break;
			}

			// Set linear velocity
			case 18944:
			{
				// A parameter of 100 gives a velocity of 20.5. Expression 9728 inverts this with
				// *100/20.5.
				float v=(float)getParam1()/(float)100*20.5f;
				float a=(float)getParam2();
				m_base.rBodySetLinearVelocity(m_body, v, a);
				break;
			}
			
			// Set angular velocity
			case 19200:
			{
				// The parameter is truncated to an integer before scaling, so 100 gives 15.
				float v=(int)getParam1()/(float)100*15;
				m_base.rBodySetAngularVelocity(m_body, v);
				break;
			}
			
			// Stop instantaneously
			case 19968:
			{
				m_base.rBodyStopForce(m_body);
				break;
			}
			case 20224:
			{
				m_base.rBodyStopTorque(m_body);
				break;
			}

			// Expressions
			case 9984:			// angle of motion
			{
				Vector2 vel= m_body.getLinearVelocity();
				// Returns -1 when nearly still. Otherwise the result is shifted into [0, 360).
				if (Math.abs(vel.x)<0.001 && Math.abs(vel.y)<0.001)
					return -1;
				float f=(float)(Math.atan2(vel.y,vel.x)*180/Math.PI);
				return f<0.0f?f+360.0f:f;
			}
			case 8960:			// friction
				return m_friction*100;
			case 9472:			// density
				return m_density*100;
			case 9216:			// restitution
				return m_restitution*100;
			case 10752:			// mass
				return m_body.getMass();
			case 9728:			// velocity
			{
				Vector2 vel= m_body.getLinearVelocity();
				double f_Ret=Math.sqrt(vel.x*vel.x+vel.y*vel.y)*100/20.5;
				// Tiny velocities are reported as 0.
				if (f_Ret<0.001)
					return 0;
				return f_Ret;
			}
			case 11008:			// angular velocity
				return m_body.getAngularVelocity()*100.0/15;
		}
		return 0;
	}

}
