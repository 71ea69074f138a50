package Extensions;

import Runtime.Log;
import Runtime.MMFRuntime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.WindowManager;

import com.clickteam.special.CTGoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MMFMultiPlayer implements RealTimeMessageReceivedListener, RealTimeMultiplayer.ReliableMessageSentCallback, RoomStatusUpdateListener,
										RoomUpdateListener,
										OnInvitationReceivedListener
{
	public static final int CNDMATCHSTARTED = 0;
	public static final int CNDMATCHCHANGED = 1;
	public static final int CNDROOMCREATED = 2;
	public static final int CNDPLAYERCONNECTED = 3;
	public static final int CNDPLAYERDISCONNECTED = 4;
	public static final int CNDDATARECEIVED = 5;
	public static final int CNDDATASENT = 6;
	public static final int CNDINVITATIONUI = 7;
	public static final int CNDREADINVITATIONS = 8;
	public static final int CNDONERROR = 9;
	public static final int CNDISVALID = 10;
	public static final int CNDISRELIABLE = 11;
	public static final int CNDGOTINVITATION = 12;

	/**
	 * A single shared instance. initMultiPlayerControl and setOnMultiPlayerResultListener must
	 * both be called before use, since most paths call mListener without checking it for null.
	 */
	private static MMFMultiPlayer instance = new MMFMultiPlayer();

	public interface OnMultiPlayerResultListener
	{
		void onResult(int Result);
		void setResultCode(int nResultCode);
		void onError(String message, int msgId);
		void onMatch(int msgId);
		void onMsg(int MsgId, boolean Reliable);
		void IsValidMatch(boolean valid);
	}

	public OnMultiPlayerResultListener mListener;

	// Request codes for the UIs that we show with startActivityForResult:
	final static int RC_SELECT_PLAYERS = 199000;
	final static int RC_INVITATION_INBOX = 199001;
	final static int RC_WAITING_ROOM = 199002;
	final static int INBOXCLOSED = 1200897;
	
	// Client used to interact with Google APIs.
    private static GoogleApiClient mGoogleApiClient = null;

    // My participant ID in the currently active game
    private String mMyId = null;

    // If non-null, this is the id of the invitation we received via the
    // invitation listener
    private String mIncomingInvitationId = null;
   
    private boolean mMultiplayer = false;
    private SparseArray<Invitation> invitations = new SparseArray<Invitation>();
    
    // the data received through the channel
    private String data = "";

    // the sender
    private String sender = "";
    
	private Room lastRoom;
    
	// participants of game
	private ArrayList<Participant> participants = null;
	private Participant localPlayer = null;
	private int playersQty;
	private int invitationsQty;
	private long rolPlayer = 0;
	private String roomId;
	private boolean mStartedgame;
	private int minOpponents = 1;
    private int maxOpponents = 1;
    private int variant = -1; 
    private boolean bPaused;
    private int peers_onmatch;
    
    private static final String VALIDATION_STRING = "MatchFusion-qWEr6811";
    
    private MMFMultiPlayer()
    {
    	// This resets the static client. Because the singleton is created during class
    	// initialisation, this runs only once.
    	mGoogleApiClient = null;
    }

    public static MMFMultiPlayer getInstance()
    {
       return instance;
    }
    
    public void initMultiPlayerControl(GoogleApiClient client )
    {
    	mGoogleApiClient = client;
    	RegisterListeners();
    }
    
    public int getPeersOnMatch()
    {
    	return peers_onmatch;
    }
    public boolean IsValidMatch()
    {
    	return mMultiplayer;
    }
    
    // Register the various listeners on the Google APIs
    public void RegisterListeners()
    {
    	if (mGoogleApiClient != null)
    	{  
    		// The invitation listener is registered only if the client is already connected.
    		// Calling this before connecting means in-game invitations are missed until it is
    		// called again.
    		if ( mGoogleApiClient.isConnected() )
    		{  
    			// register listener so we are notified if we receive an invitation to play
    			// while we are in the game
    			Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
    		}
    		 
            // get connection hint from multiplayer notification
            Bundle connectionHint = CTGoogleApiClient.getBundle();
            if (connectionHint != null) 
            {
                Log.Log( "Checking for invite.");
                // this will happen if we are being launched because the user
                // accepted an invitation from a notification (the invitation ID
                // will be in the bundle)
                Invitation inv =  connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);                
                if (inv != null && inv.getInvitationId() != null) 
                {
                	// retrieve and cache the invitation ID, then join the room
                	Log.Log( "connection hint has an invite!, goto room");
                    mIncomingInvitationId = inv.getInvitationId();
                    // acceptInviteToRoom runs even when the isConnected check above failed. In
                    // that case it returns false and keeps the cached id for a later
                    // acceptInviteToRoom call.
                    acceptInviteToRoom();
                }
            }
        }
    }
    
    public void setRole(long numRole)
    {
    	rolPlayer = numRole;
    }
    
    public void setVariant(String var)
    {
    	try
    	{
    		// A value that does not parse keeps the previous variant, which starts at -1 and means
    		// no variant.
    		variant = Integer.parseInt(var);
    	}
    	catch (Exception e)
    	{
    	}
    }
    
	public void pause()
	{
		bPaused = true;
		
	}

	public void resume()
	{
		bPaused = false;
		
	}

    
    public void setMinOpponents( int quantity )
    {
    	minOpponents = quantity;
    }
    
    public void setMaxOpponents( int quantity )
    {
    	maxOpponents = quantity;
    }
    
    public void setMultiPlayer(boolean value, boolean ismulti, boolean sendmsg )
    {
    	mStartedgame = value;
    	mMultiplayer = ismulti;
    	if ( sendmsg )
    	{
    		InformStartedMessage(VALIDATION_STRING);
    	}
    	
    }
    
    public int getPlayerQty()
    {
    	return playersQty;
    }
    
    public int getInvitationsQty()
    {
    	return invitationsQty;
    }
    
    /**
     * The caller must check the index against getPlayerQty. It throws if participants is null or
     * the index is out of range.
     */
    public Participant getParticipant( int index )
    {
    	return participants.get(index);
    }
    
    public String getReceivedData()
    {
    	return data;
    }
    
    public String getSender()
    {
    	return sender;
    }
    
    public Participant getLocalPlayer()
    {
    	return localPlayer;
    }

    
    public String getIncomingInvitation()
    {
    	return mIncomingInvitationId;
    }
    
    public Invitation getInvitation( int index )
    {
    	// The key equals the position for indexes from 0 to size-1, because readInvitations stores
    	// entries under keys 0 to count-1.
    	if (invitations.size() > index && index >=0)
    	{
    		return invitations.get(index);
    	}
    	else
    	{
    		return null;
    	}
    }
    public void setInvitationId( String invitationId )
    {
    	// Ids are stored only when their length is between 10 and 63 characters. Shorter or longer
    	// ids are ignored without any error.
    	if ( invitationId.length() > 9 && invitationId.length() < 64 )
    	{	
    		mIncomingInvitationId = invitationId;
    	}
    }
    
    public void clear()
    {
    	participants = null;
    }
    
    public boolean startQuickGame()
    {
    	if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() )	
    	{
    		// Only this entry point reports the min/max mismatch to the listener, as code 3000.
    		// The others just return false.
    		if ( minOpponents > maxOpponents )
    		{    	   		
    			mListener.onError("Min Opponents must be less or equal max Opponents", 3000);
    			return false;
    		}
    		
    		// The opponent counts exclude the local player. rolPlayer is passed as the exclusive
    		// bit mask, and 0 means no role.
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minOpponents, maxOpponents, rolPlayer);
            RoomConfig.Builder roomB = RoomConfig.builder(this);
            roomB.setMessageReceivedListener(this);
            roomB.setRoomStatusUpdateListener(this);
            
            // As in SelectPlayersResult, only values from 1 to 1023 are set; any other value
            // creates the room with no variant.
            if (variant > 0 && variant < 1024)
            {
   			 roomB.setVariant(variant);
   			}
            
            roomB.setAutoMatchCriteria(autoMatchCriteria);

            // kick the match off
            Games.RealTimeMultiplayer.create(mGoogleApiClient, roomB.build());
                        
            
    	}
    	else
    		return false;
    	
    	return true;
    	
    }
    public boolean startSelectPlayers( boolean canautoMatching )
    {
    	if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() )	
    	{
    		// minOpponents = 0 is rejected here, although startQuickGame allows it.
    		if ( minOpponents == 0 || minOpponents > maxOpponents )
    		{    	   		
    			return false;
    		}
    		
    		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, minOpponents, maxOpponents, canautoMatching);
    		MMFRuntime.inst.startActivityForResult(intent, RC_SELECT_PLAYERS);
                    	
    	}
    	else
    		return false;
    	
    	return true;
    	
    }
    
    // Handles the result of the select players UI and creates the room
    public void SelectPlayersResult( int resultCode, Intent data )
    {    	    	
    	// Every result other than RESULT_OK, including a back press, is reported to the listener as
    	// a cancel with code 1004.
    	if (resultCode != Activity.RESULT_OK) {    		
    		    		
    		mListener.onError("Select player Cancelled", 1004);
    		return;
    	}

    	// get the invitee list
    	final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
    	// A missing invitee list ends the method without any listener callback.
    	if (invitees == null) {
    		return;
    	}

    	// get the automatch criteria
    	Bundle autoMatchCriteria = null;
    	int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
    	int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
    	long role = data.getLongExtra(Multiplayer.EXTRA_EXCLUSIVE_BIT_MASK, 0);
    	
    	// Automatch criteria are added only if the UI asked for at least one automatch slot. With
    	// both values 0 the room holds only the explicit invitees.
    	if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
    		autoMatchCriteria =
    				RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
    						maxAutoMatchPlayers, role);    		
    	}
    	
    	// create the room and specify a variant if appropriate
        RoomConfig.Builder roomBuilder = RoomConfig.builder(this);
        
        
        roomBuilder.addPlayersToInvite(invitees);
        roomBuilder.setMessageReceivedListener(this);
        roomBuilder.setRoomStatusUpdateListener(this);
        
        if (autoMatchCriteria != null) {
               roomBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // The variant is applied only in the range 1 to 1023. Outside that range the room is
        // created with no variant.
        if (variant > 0 && variant < 1024 ) {
                   roomBuilder.setVariant(variant);
        }
        
        
        // Any room this instance is still in is left before the new one is created, so only one
        // roomId is ever tracked.
        if ( roomId != null )
        {
        	Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, roomId);
        	roomId = null;
        }
        
        keepScreenOn();
        
        
        Games.RealTimeMultiplayer.create(mGoogleApiClient, roomBuilder.build());
        
         	    	
    }
    
    public void InvitationInboxResult( int resultCode, Intent data )
    {
    	// INBOXCLOSED is always reported first, whether the inbox returned a selection or was
    	// cancelled.
    	mListener.setResultCode(INBOXCLOSED);
    	// The inbox was cancelled or closed without a selection
    	if (resultCode != Activity.RESULT_OK) {
    		
    		mListener.onError("Cancelled Invitation Inbox", 1003);
    		return;
    	}

    	// get the selected invitation
    	Bundle extras = data.getExtras();
    	// On RESULT_OK the extras must carry an invitation, otherwise the next line dereferences
    	// null.
    	Invitation invitation =  extras.getParcelable(Multiplayer.EXTRA_INVITATION);

    	// accept invitation
    	mIncomingInvitationId = invitation.getInvitationId();
    	
    	mListener.onResult(CNDINVITATIONUI);
    	    	
    	acceptInviteToRoom();
    	
    }
    
    
    public boolean showpendingInvitations()
    {    	
	
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected() )
		{ 	
			if (minOpponents == 0 || minOpponents > maxOpponents )
			{			
				return false;
			}
		
			Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);	
			MMFRuntime.inst.startActivityForResult(intent, RC_INVITATION_INBOX);
					
		}
		else
		{
			return false;
		}
		
		return true;
		
    }
    
    public void readInvitations()
    {
    	 PendingResult<Invitations.LoadInvitationsResult> res;
    	 res = Games.Invitations.loadInvitations(mGoogleApiClient);

    	 res.setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>() {
    		    @Override
    		    public void onResult(Invitations.LoadInvitationsResult result) {

    		        //Invitations holds a list of Invitation
    		        InvitationBuffer invs = result.getInvitations();

    		        Log.Log("Number of invitations: " + invs.getCount());
    		        // The count is stored before the array is refilled, and onResult fires only
    		        // after invs is closed. Listeners therefore see a complete set of entries
    		        // stored under keys 0 to count-1.
    		        invitationsQty = invs.getCount();
    		        invitations.clear();
    		        
    		        for (int i = 0; i < invs.getCount(); i++) { 
    		        	// freeze() copies each entry so it stays usable after the buffer is closed
    		        	// below.
    		        	Invitation inv = invs.get(i).freeze();
    		        	invitations.put(i, inv );
    		            
    		        }

    		        // The buffer must be closed to release its data. The frozen copies are not
    		        // affected.
    		        invs.close();
    		        mListener.onResult(CNDREADINVITATIONS);
    		    }
    	 });
    }
    
    public boolean acceptInviteToRoom( )
    {
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected() )
		{ 	
    		// The opponent bounds are checked even though joining does not use them.
    		if (minOpponents > maxOpponents )
			{		
				return false;
			}
    		
    		Log.Log( "Accepting Invitation with Id " + ((mIncomingInvitationId==null)?"null":mIncomingInvitationId));
    	
    		if (mIncomingInvitationId != null)
    		{
    			RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
    			roomConfigBuilder.setInvitationIdToAccept(mIncomingInvitationId)
			    .setMessageReceivedListener(this)
			    .setRoomStatusUpdateListener(this);
    			keepScreenOn();
    			
    			Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
    			// The id is consumed as soon as the join is requested. A repeated accept is then a
    			// no-op that still returns true.
    			mIncomingInvitationId = null;
    		}
		}
    	else
    	{
    		return false;
    	}    	
    
    	return true;
    }
    

    public boolean declineInvitation()
    {
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected() )
		{ 	
    		if (minOpponents > maxOpponents )
			{		
				return false;
			}
    		Log.Log( "Declining Invitation with Id " + ((mIncomingInvitationId==null)?"null":mIncomingInvitationId));
        	
    		if (mIncomingInvitationId != null)
    		{
    			// Unlike accept, decline and dismiss leave mIncomingInvitationId unchanged, so the
    			// same id can still be accepted or declined again afterwards.
    			Games.RealTimeMultiplayer.declineInvitation(mGoogleApiClient, mIncomingInvitationId);    					
    		}
		}
    	else
    	{
    		return false;
    	}
    	return true;
    }
    
    public boolean dismissInvitation()
    {
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected() )
		{ 	
    		if (minOpponents > maxOpponents )
			{		
				return false;
			}
    		Log.Log( "Dismissing Invitation with Id " + ((mIncomingInvitationId==null)?"null":mIncomingInvitationId));
    	
    		if (mIncomingInvitationId != null)
    		{
    			Games.RealTimeMultiplayer.dismissInvitation(mGoogleApiClient, mIncomingInvitationId);    			
    			
    		}
		}
    	else
    	{
    		return false;
    	}    	
    
    	return true;
    }    
    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    public void showWaitingRoom() 
    {
    	if (lastRoom == null)
        {	
             return;
        }

        // show waiting room UI
        Log.Log(" About to show waiting room UI ...");
        // minOpponents is the minimum number of players the waiting room waits for before it lets
        // play start.
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, lastRoom, minOpponents );
        MMFRuntime.inst.startActivityForResult(i, RC_WAITING_ROOM);
    }
    
    public void leaveRoom() {    
    	   
    	if (roomId != null) 
    	{
    		   // The screen flag set by keepScreenOn while joining or creating a room is released
    		   // only here, on an explicit leave.
    		   stopKeepingScreenOn();
    		   
    		   Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, roomId);
    		   
    		   roomId = null;
    		   // All match state is reset before the asynchronous onLeftRoom callback arrives, so
    		   // the listener sees an invalid match at once.
    		   mMultiplayer = false;
    	       mStartedgame = false; 
    	       mListener.IsValidMatch(false);
    	   
    	}
    		   
    }
    

    
    private boolean shouldStartGame(Room room) 
    {
    	int connectedPlayers = 0;
    	for (Participant p : room.getParticipants())
    	{
    		if (p.isConnectedToRoom())    					
    			++connectedPlayers;
    	}
    	peers_onmatch = connectedPlayers;
    	// The count includes the local participant whenever it is connected, so it must exceed
    	// minOpponents. mMultiplayer is only set to true here and never cleared, so a later drop in
    	// the count does not reset it; updateRoom and leaveRoom do reset it.
    	if (connectedPlayers > minOpponents )
    	{
    		mMultiplayer = true;
    	}
    	mListener.IsValidMatch(mMultiplayer);
    	    	
        return (connectedPlayers > minOpponents);

    }
    
    private boolean isMultiGame(Room room) 
    {
    	int connectedPlayers = 0;
    	for (Participant p : room.getParticipants())
    	{
    		// Same counting as shouldStartGame, but this method has no side effects other than
    		// storing peers_onmatch. updateRoom relies on that, so it can recompute mMultiplayer
    		// in both directions.
    		if (p.isConnectedToRoom())    					
    			++connectedPlayers;
    	}
    	peers_onmatch = connectedPlayers;
    	
        return (connectedPlayers > minOpponents);

    }
    
    public void readMatchPlayers()
    {
    	if (lastRoom != null)
    	{
    		participants = lastRoom.getParticipants();
    	}
   	
    }
  
    public void dataUnreliable( String playerId, String data ){
    	// Nothing is sent, and no error is reported, unless the client is connected and a room id
    	// is known. The same applies to dataReliable.
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && roomId != null) {        	
		     byte[] messageData = null;
			try {
				messageData = data.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				mListener.onError("Failed to code the message", 1022);	
				return;
			}	
			Games.RealTimeMultiplayer.sendUnreliableMessage(mGoogleApiClient, messageData, roomId, playerId);            	
    	}
    } 

    public void dataReliable( String playerId, String data ){
    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && roomId != null) {        	
		     byte[] messageData = null;
			try {
				messageData = data.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				mListener.onError("Failed to code the message", 1022);	
				return;
			}	
			Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, this, messageData, roomId, playerId);            	
    	}
    } 
    
    void broadcastMessage(String data, boolean isReliable) 
    { 
        // mMultiplayer becomes true only once enough players are connected, so broadcasts made
        // earlier are dropped without notice.
        if ( !mMultiplayer )
        	return;

        if (mGoogleApiClient == null ) return;
        
        if ( roomId == null)
        {	
            return;
        }
        
        // Send to every other participant.
        byte[] messageData = null;
		try {
			messageData = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mListener.onError("Failed to code the message", 1022);	
			return;
		}
		
        // participants is set only by updateRoom or readMatchPlayers and is cleared by clear(). A
        // broadcast while it is null fails even though mMultiplayer and roomId are set.
        for (Participant p : participants) 
        {
     	   // The sender is skipped by comparing ids. mMyId is set in onConnectedToRoom, so before
     	   // that point no participant is skipped.
     	   if (p.getParticipantId().equals(mMyId)) continue;
            if (p.getStatus() != Participant.STATUS_JOINED)  continue;
            if (isReliable)
	        {
	        		Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, this, messageData, roomId, p.getParticipantId());	        	
            }
	        else 
	        {
	        		Games.RealTimeMultiplayer.sendUnreliableMessage(mGoogleApiClient, messageData, roomId, p.getParticipantId());
            }
        }
    }
    
    void InformStartedMessage( String data ) 
    {

        if (mGoogleApiClient == null ) return;
                    
        byte[] messageData = null;
		try {
			messageData = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mListener.onError("Failed to code the message", 1022);	
			return;
		}
		
		// This needs lastRoom to be set, which happens after a room is created, joined or updated.
		// Calling setMultiPlayer with sendmsg true before that point dereferences null.
		List<Participant>plr = lastRoom.getParticipants();
		
        for (Participant p : plr) 
        {
     	   // The code compares a Participant object with the id String mMyId. Recipients are
     	   // therefore filtered only by the STATUS_INVITED check on the next line, and the message
     	   // goes only to participants who are still invited, not to those who have joined.
     	   if (p.equals(mMyId)) continue;
            if (p.getStatus() != Participant.STATUS_INVITED ) continue;
            
    		Games.RealTimeMultiplayer.sendUnreliableMessage(mGoogleApiClient, messageData, roomId, p.getParticipantId());
	           
        }
    }
    // Called when we get an invitation to play a game.
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // We got an invitation to play a game! So, store it in
        // mIncomingInvitationId and notify the listener.
        mIncomingInvitationId = invitation.getInvitationId();
        mListener.onResult(CNDGOTINVITATION);
        
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
        	mIncomingInvitationId = null;
        }
    }

    // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
    // is connected yet).
    @Override
    public void onConnectedToRoom(Room room) 
    {
        if (room != null)
        {
            roomId = room.getRoomId();
            // The room-scoped participant id is different from the player id, so it is looked up
            // per room. Sender filtering depends on it.
            mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));        	
            mListener.onResult(CNDPLAYERCONNECTED);            
        	updateRoom(room);
        }

    }

    // Called when we've successfully left the room (this happens a result of voluntarily leaving
    // via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    	// lastRoom is cleared when the room is left, so any later InformStartedMessage or message
    	// validation will dereference null.
    	lastRoom = null;
        mListener.onResult(CNDPLAYERDISCONNECTED);
    }

    // Called when we get disconnected from the room.
    @Override
    public void onDisconnectedFromRoom(Room room) {

        // updateRoom ignores a null room, so the stale room state is kept in that case.
        updateRoom(room);
        mListener.onError("Disconnected ...", 1001);
    }

    // Called when room has been created
    @Override
    public void onRoomCreated(int statusCode, Room room) {
    
    	// Failed creations are not reported to the listener, and no waiting room is shown.
    	if (statusCode == GamesStatusCodes.STATUS_OK )    			
   		{
        lastRoom = room;
                    	
        mListener.onResult(CNDROOMCREATED);
                
        Log.Log("Room Created ...");
        showWaitingRoom();
    	
    	}    	
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK)
            return;
        lastRoom = room;
        roomId = room.getRoomId();
    }
    
 // Called when we've successfully joined the room (this happens a result of voluntarily joining
    // via a call to joinRoom()). If we get disconnected, we get onDisconnectedFromRoom()).
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        lastRoom = room;
        // lastRoom is stored even when joining fails, so showWaitingRoom could still be opened on
        // a failed room.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
        	mListener.onError("Failed to Join Room", 1002);
            return;
        }

        // show the waiting room UI
        Log.Log("On Joined Room Created ...");
        showWaitingRoom();
    	
    }



    // Stores the current room state and refreshes the participant list.
    void updateRoom(Room room) 
    {
    	if (room != null)
    	{   		
    		
    		Log.Log( "Room value lastid: " + (lastRoom == null ? "null" : lastRoom.getRoomId()) + " room id: " + room.getRoomId() );    		
    		// This is recomputed on every room update, so mMultiplayer can go from true back to
    		// false here, unlike in shouldStartGame.
    		mMultiplayer = isMultiGame(room);
    		mListener.IsValidMatch(mMultiplayer);
    		lastRoom = room;
            roomId = room.getRoomId();    		
            participants = room.getParticipants();
            // playersQty counts every participant in the room, whether connected or not.
            playersQty = participants.size();
    	}
    }


	@Override
	public void onPeerDeclined(Room room, List<String> peers) {
		updateRoom(room);
		
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers) {
		updateRoom(room);
		
	}

	@Override
	public void onPeerJoined(Room room, List<String> peers) {
		updateRoom(room);
		
	}

	@Override
	public void onPeerLeft(Room room, List<String> peers) {
		updateRoom(room);
		
		mListener.onResult(CNDMATCHCHANGED);
		
		
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		updateRoom(room);
		
		// Only start the game once, the first time that this get's executed,
		// since multiplayer game
		if ( shouldStartGame(room) && mStartedgame == false)
		{			
			// mStartedgame stays true until onPeersDisconnected, leaveRoom or setMultiPlayer clears
			// it, so later onPeersConnected calls do not fire onMatch(0) again.
			mStartedgame = true;
			mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
		   	localPlayer = room.getParticipant(mMyId);
			mListener.onMatch(0);
		}
		
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		updateRoom(room);
		// Clearing this flag allows onPeersConnected to start the match again once enough peers
		// are back.
		mStartedgame = false;
		mListener.onResult(CNDMATCHCHANGED);
		
	}

	@Override
	public void onP2PConnected(String participantId) {
		
	}

	@Override
	public void onP2PDisconnected(String participantId) {
		
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);
		
	}

	@Override
	public void onRoomConnecting(Room room) {
		updateRoom(room);
		
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) 
	{
		if (message != null)
		{
			byte[] messageData = message.getMessageData();
			sender = message.getSenderParticipantId();
			try {
				// A failed decode still reaches onMsg with empty data, after onError has already
				// fired.
				data = new String(messageData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				data = "";
				mListener.onError("Failed to get message in UTF-8", 1022);	
			}	
			
			Log.Log("Message Reaceived: " + data);
			
        	// on the start message, leave the room if the local player has not joined it
			if ( data.contains(VALIDATION_STRING) )
        	{
				// Only the local player's own status decides this: if it is anything but
				// STATUS_JOINED when a message carrying VALIDATION_STRING arrives, the local side
				// leaves the room. Any ordinary payload containing that text triggers the same
				// check, so game data must not include it.
				if (lastRoom.getParticipant(mMyId).getStatus() != Participant.STATUS_JOINED )
        		{
        			leaveRoom();
        		}
				
        	}
			
			mListener.onMsg(CNDDATARECEIVED, message.isReliable());
			
		}
		else
		{
			sender = "";
			data = "";
		}
		
	}

	@Override
	public void onRealTimeMessageSent(int statuscode, int token, String recipient) 
	{
		if (statuscode != GamesStatusCodes.STATUS_OK)
		{
			mListener.onError("Failed to send message", 1021);
		}
		else
		{
			// Fires once per recipient for each reliable send, because broadcastMessage sends to
			// each participant separately.
			mListener.onResult(CNDDATASENT);
		}
		
	}
    // Sets the flag to keep this screen on during the handshake when setting up a game.
    void keepScreenOn() {
    	MMFRuntime.inst.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Clears the flag that keeps the screen on.
    void stopKeepingScreenOn() {
    	MMFRuntime.inst.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    
    public void setOnMultiPlayerResultListener( OnMultiPlayerResultListener listener )
    {
    	mListener = listener;
    }
}
