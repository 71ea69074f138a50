/*
 * Connects a game runtime's condition, action and expression calls to the Google Play Games
 * leaderboard API, using a shared GoogleApiClient found by reflection. Actions start asynchronous
 * loads or submits, or open the leaderboard screens. Their callbacks copy results into
 * SparseArrays and string fields and then raise the matching condition with ho.pushEvent; for
 * submits and the player score, a failure sets an error code and raises the error condition
 * instead. Expressions read the stored values back by index, so a list holds data only after its
 * read event has fired. The stillAlive flag is set by actions and cleared on destroy, and it tells
 * late callbacks to release their result and stop; while a leaderboard screen is open, the
 * runtime's end-on-close-popup option bit is cleared and later restored.
 */
package Extensions;

import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import RunLoop.CCreateObjectInfo;

import Runtime.MMFRuntime;

import Services.CBinaryFile;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Runtime extension object. The runtime calls condition, action and expression with the numbers
 * below, and every expression answers through the single reused expRet value.
 */
public class CRunGPGLeaderboard extends CRunExtension
{

//////////////////////////////////////////////////////////////////////////////////////////
	/////CONDITIONS//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	public static final int CNDONLEADCLOSE			= 0;
	/**
	 * Condition codes 0 to 6. Each callback passes one of these to ho.pushEvent, and condition()
	 * maps it back to its handler.
	 */
	public static final int CNDREADLEADBS		= 1;
	public static final int CNDREADLEADBCS  = 2;
	public static final int CNDREADLEADBTS  = 3;
	public static final int CNDONSCORESUBMIT  = 4;
	public static final int CNDONREADSCORE   = 5;
	public static final int CNDONERROR      = 6;
	/**
	 * One past the last condition code. getNumberOfConditions returns it, so a new condition must
	 * be numbered below it and this value raised.
	 */
	public static final int CND_LAST        = 7;
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	/////ACTIONS//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	public static final int ACTREQUESTLIST 					= 0;
	/**
	 * Action codes, dispatched by action() to one handler each.
	 */
	public static final int ACTREADLEADBCS  				= 1;
	public static final int ACTREADLEADBTS  				= 2;
	public static final int ACTSETLEADBID  					= 3;
	public static final int ACTSUBMITSCORERAW  			= 4;
	public static final int ACTSUBMITSCORETIME      = 5;
	public static final int ACTSUBMITSCORECUR       = 6;
	public static final int ACTDISPLAYUI      			= 7;
	public static final int ACTREQPLAYERSCORE       = 8;
	public static final int ACTDISPLAYSUI       		= 9;
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	/////EXPRESSIONS//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	public static final int EXPERROR							= 0;
	/**
	 * Codes 0 and 1 read the latest error number and message.
	 */
	public static final int EXPERRORSTR						= 1;
	
	/**
	 * Codes 2 to 5 read the current player's score fields loaded by actReqPlayerScore.
	 */
	public static final int EXPGETRANK						= 2;
	public static final int EXPGETSCORE						= 3;
	public static final int EXPGETNAME						= 4;
	public static final int EXPGETICON						= 5;
	
	/**
	 * Codes 6 to 10 read the leaderboard list filled by actRequestList. Every one except the count
	 * takes a 0-based index parameter.
	 */
	public static final int EXPGETLBSQTY					= 6;
	public static final int EXPGETLBSID					= 7;
	public static final int EXPGETLBSNAME					= 8;
	public static final int EXPGETLBSICON					= 9;
	public static final int EXPGETLBSOR      			= 10;
	
	/**
	 * Codes 11 to 19 read the top-score list, and 20 to 28 below mirror them for the
	 * player-centred list.
	 */
	public static final int EXPGETLBTSQTY					= 11;
	public static final int EXPGETLBDRANKTP		  	= 12;
	public static final int EXPGETLBDSCORETP		 	= 13;
	public static final int EXPGETLBDNAMETP		  	= 14;
	public static final int EXPGETLBDICONTP		  	= 15;
	public static final int EXPGETLBRANKTP		  	= 16;
	public static final int EXPGETLBRAWSCORETP    = 17;
	public static final int EXPGETLBTAGTP          = 18;
	public static final int EXPGETLBTIMETP         = 19;
	
	public static final int EXPGETLBCSQTY	       = 20;
	public static final int EXPGETLBDRANKCS        = 21;
	public static final int EXPGETLBDSCORECS       = 22;
	public static final int EXPGETLBDNAMECS        = 23;
	public static final int EXPGETLBDICONCS        = 24;
	public static final int EXPGETLBRANKCS         = 25;
	public static final int EXPGETLBRAWSCORECS     = 26;
	public static final int EXPGETLBTAGCS          = 27;
	public static final int EXPGETLBTIMECS         = 28;
	
	

	/**
	 * Leaderboard ID of the latest top-score request, with its spaces removed. The top-score read
	 * condition compares its parameter against this value, and READ_CS_ID plays the same role for
	 * centred scores.
	 */
	private String READ_TS_ID; //Top Scores
	private String READ_CS_ID; //Centered Scores
	//Local Player Results
	private String Rank;
	/**
	 * Rank, Score, PlayerName and PlayerIcon hold display strings of the current player's score.
	 * They start empty and are overwritten on each successful player-score load.
	 */
	private String Score;
	private String PlayerName;
	private String PlayerIcon;
	

	//error code
	private int nError;
	/**
	 * nError and Error describe the latest failure: 1001 for an invalid player-score result, 1002
	 * for a failed submit, 1011 for an empty leaderboard ID. Nothing resets them after a later
	 * success.
	 */
	private String Error;
	
	//Leaderboard ID
	private String LEADERBOARD_ID;
	
	/**
	 * Set by onActivityResult when a leaderboard screen returns, and consumed by continueRunObject
	 * so that the close event is raised once.
	 */
	private int resultActCode;
	
	/*Inner Class with score attributes*/
	class LBScore {
		/**
		 * One entry of a loaded score list. The display fields and tag are strings as given by the
		 * API, while rank, raw score and timestamp keep the API's long values.
		 */
		public String LBDisplayRankScore;
		public String LBDisplayScoreScore;
		public String LBDisplayNameScore;
		public String LBDisplayIconScore;
		public long LBRankScore;
		public long LBRawScoreScore;
		public String LBTag;
		public long LBTimeScore;
	}; 
	
	/*Inner Class with Leaderboard List*/
	class LBLeaderboard {
	    /**
	     * One entry of the leaderboard list. LBOrder keeps the score-order integer from the
	     * metadata.
	     */
	    public String LBID;
	    public String LBName;
	    public String LBIcon;
	    public int LBOrder;
	};
	
	public String LBID;
	public String LBName;
	public String LBIcon;
	public int LBOrder;
	
	/**
	 * Entry count of the last leaderboard list load. leaderboardLists holds its entries under keys
	 * 0 to LB_Qty minus 1.
	 */
	private int LB_Qty;
	private SparseArray<LBLeaderboard> leaderboardLists;
	
	
	/*CENTERED LB SCORE ATTRIBUTES*/
	private SparseArray<LBScore> CenteredScore;/*Centered score*/
	/**
	 * Entry count of the last centred load. CenteredScore uses keys 0 to count minus 1, and the
	 * index checks in the expressions rely on that.
	 */
	private int CenteredScoreQty;
	
	/**
	 * Top scores stored under keys 0 to TopScoreQty minus 1, filled only once paging has finished.
	 */
	private SparseArray<LBScore> TopScore; /*Score List*/
	/**
	 * Running count of stored top scores. It is reset to 0 whenever a new top-score request is
	 * sent.
	 */
	private int TopScoreQty;
	
	/**
	 * False after creation and after destroy, and set to true by actions that start work. Each
	 * callback tests it before writing stored state.
	 */
	private boolean stillAlive;

	//Sign-in error string resource
	int signin_other_error = MMFRuntime.inst.getStringResourceByName("signin_other_error");
	
	//Expressions
	private CValue expRet= new CValue();
	
	/*Activity request codes for the leaderboard UIs*/
	private static final int RC_LEADERBOARD = 54555;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, where both
	 * screens are handled the same way.
	 */
	private static final int RC_LEADERBOARDS = 54556;
	
	/****************************************************************************************
	************************ CGoogleApiClient management Client START ************************ 
	****************************************************************************************/
	private GoogleApiClient mGoogleApiClient;
//	FOR LOADING CALLBACK
	private LeaderBoardSubmitScoreCallback mLeaderBoardSubmitScoreCallback;/*Submit callback*/
	
	//Looks up the shared client instance by reflection
	GoogleApiClient instanceGoogleApiClient(){
		// Returns the result of the named class's static getInstance(). It returns null when the
		// class is absent, the call throws or the cast fails, and every action tests for null
		// before using the client.
		try {
			Class c = Class.forName("com.clickteam.special.CTGoogleApiClient");
			if(c !=null){
				return  (GoogleApiClient) c.getDeclaredMethod("getInstance").invoke(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/****************************************************************************************
	************************ CGoogleApiClient management Client END   ************************ 
	****************************************************************************************/
	
	/****************************************************************************************
	************************ Callback Classes for actions Client START   ************************ 
	****************************************************************************************/
	
	/**
	*** Submit Score CALLBACK CLASS
	**/
    class LeaderBoardSubmitScoreCallback implements ResultCallback<Leaderboards.SubmitScoreResult>
    {
        /**
         * One instance, built in createRunObject, serves all three submit actions.
         */
        @Override
        public void onResult(final Leaderboards.SubmitScoreResult result) {
        	if (!stillAlive){
        		result.release();
				return;/*Extension was destroyed already*/
        	}
            synchronized(result){
	            // Only STATUS_OK counts as success. Any other status becomes error 1002 with a
	            // fixed message, so the exact status code is not kept.
	            if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
	                ho.pushEvent(CNDONSCORESUBMIT, 0);
	            } else {
	                nError = 1002;
	                Error = "Error when submitting score";
	                ho.pushEvent(CNDONERROR, 0);
	            }
           }
           // The result is released on both the success path and the error path, and on the
           // early return above.
           result.release();
        }
    }
    
    /**
     * Undoes SuspendAutoEnd. The bit is set again only if SuspendAutoEnd cleared it, as tracked by
     * appEndOn, so a bit that was never set stays clear.
     */
    private void RestoreAutoEnd(){
		/*Restore flag if app had to be closed*/
		if (appEndOn){
			appEndOn=false;
		    MMFRuntime.inst.app.hdr2Options |= 0x00000400; 	 /*EndAppOnClosePopup*/
		}
    }
    
    /**
     * Clears the end-on-close-popup bit of hdr2Options before a leaderboard screen opens and
     * records that in appEndOn. A second call while already suspended changes nothing, so the next
     * RestoreAutoEnd restores the bit only once.
     */
    private void SuspendAutoEnd(){
    	/*Suspend flag to avoid exiting if user wants out*/
    	if (!appEndOn){/*If already set, don't do anything*/
    		if (MMFRuntime.inst.app!=null)
    		   if ((MMFRuntime.inst.app.hdr2Options & 0x00000400)!=0){
    			   appEndOn=true;
    		       // 0xFFFFFBFF is the bitwise complement of 0x00000400, so this clears only the
    		       // bit that RestoreAutoEnd sets back.
    		       MMFRuntime.inst.app.hdr2Options &= 0xFFFFFBFF;
    		   }
    	}
    }
    
	/****************************************************************************************
	************************ Callback Classes for actions Client END ************************ 
	****************************************************************************************/
	
    private boolean appEndOn=false;
	/**
	 * Runs once when the object is created. It fetches the shared client, builds the submit
	 * callback and starts the strings and lists empty, so expressions used before any load return
	 * empty strings, 0 or -1.
	 */
	@Override
	public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version) {
		//Create google client instance
		mGoogleApiClient=instanceGoogleApiClient();
		
		// MMF2/CE2 Specific: Initialise your variables here (not in Init function)
		mLeaderBoardSubmitScoreCallback = new LeaderBoardSubmitScoreCallback();
		
		// Other CGoogleApiClient initialisation
		nError = 0;
		Error = "";
		Rank = "";
		Score = "";
		READ_TS_ID = "";
		READ_CS_ID = "";
		PlayerName = "";
		PlayerIcon = "";
		leaderboardLists = new SparseArray<LBLeaderboard>();
		CenteredScore = new SparseArray<LBScore>();
		TopScore = new SparseArray<LBScore>();
		stillAlive = false;/*to avoid inactive activity run handles*/
		
		return false;
	}
	/**
	 * Nulls the three lists and clears stillAlive. A callback still pending sees the flag and
	 * releases its result instead of writing into the nulled lists.
	 */
	@Override
	public void destroyRunObject(boolean bFast)
	{		
		// Flag extension as destroyed, in case of pending
		// action, to avoid accessing inexistent code.
		leaderboardLists=null;
		CenteredScore=null;/*Centered score*/
		TopScore=null;/*Score List*/
		stillAlive=false; 
	}
	

	@Override
	public int handleRunObject()
	{
		// Returns the same value on every frame. This object has no per-frame work, because all
		// results arrive through callbacks.
		return 2;
	}

	@Override
	public void pauseRunObject(){
	}
	
	/**
	 * Runs when the app resumes. The close event is raised only if onActivityResult has just
	 * marked a leaderboard screen as returned.
	 */
	@Override
	public void continueRunObject(){
		if (resultActCode==RC_LEADERBOARD){
		   ho.pushEvent(CNDONLEADCLOSE, 0);
		}
		// Reset so that later resumes, for example from other activities, do not raise the close
		// event again.
		resultActCode=0;
	}
	
	
	
	/**
	 * Handles results from both leaderboard screens. A reconnect-required result disconnects the
	 * shared client, and a sign-in failure shows an error dialog built from the sign-in string
	 * resource.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		if (requestCode == RC_LEADERBOARD ||
		requestCode == RC_LEADERBOARDS) {
			if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				mGoogleApiClient.disconnect();
			} 
			else if (resultCode == GamesActivityResultCodes.RESULT_SIGN_IN_FAILED) {
				BaseGameUtils.showActivityResultError(MMFRuntime.inst, requestCode, resultCode,
						signin_other_error);
			}
			// RC_LEADERBOARD is stored even for the all-leaderboards screen, because
			// continueRunObject tests only this code.
			resultActCode=RC_LEADERBOARD;
		}
		/*Restore flag if app had to be closed*/
		RestoreAutoEnd();
	}
	
	/**
	 * Handlers return true for events raised through pushEvent. Only the two score-read conditions
	 * also filter by leaderboard ID, and unknown numbers give false.
	 */
	@Override
	public boolean condition(int num, CCndExtension cnd)
	{
		
		switch (num) {
		case CNDONLEADCLOSE:
			return onLeadBoardClose(cnd);
		case CNDREADLEADBS:
			return onLeaderboardList(cnd);
		case CNDREADLEADBCS:
			return onCenterScoreRead(cnd);
		case CNDREADLEADBTS:
			return onTopScoreRead(cnd);
		case CNDONSCORESUBMIT:
			return onScoreSubmitted(cnd);
		case CNDONREADSCORE:
			return onReadScore(cnd); /*condition for manually loaded attributes*/
		case CNDONERROR:
			return onError(cnd);
		}
		return false;
	}
	
	/**
	 * Unknown action numbers are ignored.
	 */
	@Override
	public void action(int num, CActExtension act) 
	{
		switch (num) {
		case ACTREQUESTLIST:
			actRequestList(act); break;
		case ACTREADLEADBCS:
			actReadCenterScoreLB(act); break;
		case ACTREADLEADBTS:
			actReadTopScoreLB(act); break;
		case ACTSETLEADBID:
			actSetLeadboardID(act); break;
		case ACTSUBMITSCORERAW:
			actSubmitScoreRaw(act); break;
		case ACTSUBMITSCORETIME:
			actSubmitScoreTime(act); break;
		case ACTSUBMITSCORECUR:
			actSubmitScoreCurency(act); break;
		case ACTDISPLAYUI:
			actDisplayLBUI(act); break;
		case ACTREQPLAYERSCORE:
			actReqPlayerScore(act); break;
		case ACTDISPLAYSUI: /*Display all LeaderBoards UI*/
			actDisplayLBsUI(act); break;	
		}
	}
	/**
	 * Unknown expression numbers return null rather than a value.
	 */
	@Override
	public CValue expression(int num) 
	{
		switch (num) {
		case EXPERROR:      return expErrorValue();
		case EXPERRORSTR:   return expErrorStr();
		case EXPGETRANK:    return expGetPlayerRank();
		case EXPGETSCORE:   return expGetPlayerScore();
		case EXPGETNAME:    return expGetPlayerName();
		case EXPGETICON:    return expGetPlayerIcon();
		case EXPGETLBSQTY:  return expGetLBsQty();
		case EXPGETLBSID:   return expGetLBsID();
		case EXPGETLBSNAME: return expGetLBsName();
		case EXPGETLBSICON: return expGetLBsIcon();
		case EXPGETLBSOR:   return expGetLBsOrder();
		case EXPGETLBTSQTY: return expGetLBTopScoreQty();
		case EXPGETLBDRANKTP:  return expGetLBDisplayRankTopScore();
		case EXPGETLBDSCORETP: return expGetLBDisplayScoreTopScore();
		case EXPGETLBDNAMETP: return expGetLBDisplayNameTopScore();
		case EXPGETLBDICONTP: return expGetLBDisplayIconTopScore();
		case EXPGETLBRANKTP:  return expGetLBRankTopScore();
		case EXPGETLBRAWSCORETP: return expGetLBRawScoreTopScore();
		case EXPGETLBTAGTP:   return expGetLBTagTopScore();
		case EXPGETLBTIMETP:  return expGetLBTimeTopScore();
		case EXPGETLBCSQTY:   return expGetLBCenterScoreQty();
		case EXPGETLBDRANKCS: return expGetLBDisplayRankCenterScore();
		case EXPGETLBDSCORECS: return expGetLBDisplayScoreCenterScore();
		case EXPGETLBDNAMECS: return expGetLBDisplayNameCenterScore();
		case EXPGETLBDICONCS: return expGetLBDisplayIconCenterScore();
		case EXPGETLBRANKCS:  return expGetLBRankCenterScore();
		case EXPGETLBRAWSCORECS: return expGetLBRawScoreCenterScore();
		case EXPGETLBTAGCS:   return expGetLBTagCenterScore();
		case EXPGETLBTIMECS:  return expGetLBTimeCenterScore();	
		}
		return null;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	/////CONDITIONS//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	
	private boolean onTopScoreRead(CCndExtension cnd)
	{
		// Matches only when the parameter equals READ_TS_ID exactly, case included. Because
		// READ_TS_ID has its spaces removed, a parameter containing spaces never matches.
		String itemName = cnd.getParamExpString(rh, 0);
		if (READ_TS_ID.contentEquals(itemName))
			return true;
		return false;
	}
	/**
	 * Same test against the ID of the latest centred-score request.
	 */
	private boolean onCenterScoreRead(CCndExtension cnd)
	{
		String itemName = cnd.getParamExpString(rh, 0);
		if (READ_CS_ID.contentEquals(itemName))
			return true;
		return false;
	}
	/**
	 * Filters nothing; nError and Error carry the details of the failure that raised it.
	 */
	private boolean onError(CCndExtension cnd)
	{
		return true;
	}
	
	private boolean onLeadBoardClose(CCndExtension cnd)
	{
		return true;
	}
	
	private boolean onLeaderboardList(CCndExtension cnd)
	{
		return true;
	}
	
	private boolean onReadScore(CCndExtension cnd)
	{
		return true;
	}
	
	private boolean onScoreSubmitted(CCndExtension cnd)
	{
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	/////ACTIONS//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	private void actRequestList(CActExtension act) {
		// Loads metadata for every leaderboard of the game. Nothing happens, and no error event is
		// raised, when the client is missing or not connected.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				// Here stillAlive is set only when a request is actually sent, unlike in the score
				// reads.
				stillAlive=true;
			    // The true argument asks the API for a fresh load instead of cached data.
			    PendingResult<Leaderboards.LeaderboardMetadataResult> leaderboardsPR = Games.Leaderboards
				   .loadLeaderboardMetadata(mGoogleApiClient, true);
			
				//SET CALLBACKS HERE
				leaderboardsPR.setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {
					@Override
					public void onResult(Leaderboards.LeaderboardMetadataResult leaderboardsMetaDataResult) {
					   if (leaderboardsMetaDataResult != null) {
						   // stillAlive is false after destroyRunObject, so a late callback
						   // releases the result and returns before it touches the nulled lists.
						   if (!stillAlive){
							   leaderboardsMetaDataResult.release();
							   return;/*Extension was destroyed already*/
						   }
					    // Get leaderboard metadata
						    leaderboardLists.clear();
						    // Entries are stored under keys 0 to count minus 1 in buffer order,
						    // and LB_Qty gets the same count, so expGetLBsQty and the index checks
						    // agree.
						    LeaderboardBuffer leaderboardsBuffer = leaderboardsMetaDataResult.getLeaderboards();
					        LB_Qty=leaderboardsBuffer.getCount();
					        for (int i = 0; i < leaderboardsBuffer.getCount(); i++) {
					    	    LBLeaderboard lb = new LBLeaderboard();
						    	lb.LBID = leaderboardsBuffer.get(i).getLeaderboardId();
						  	    lb.LBName = leaderboardsBuffer.get(i).getDisplayName();
				   		  	    lb.LBIcon = leaderboardsBuffer.get(i).getIconImageUrl();
						  	    lb.LBOrder = leaderboardsBuffer.get(i).getScoreOrder();
						   	    leaderboardLists.put(i, lb);			   
					        }
						    // The event is raised before the result is released, but the copied
						    // fields are strings and ints, so they stay readable afterwards.
						    ho.pushEvent(CNDREADLEADBS, 0); /*Leaderboard list read*/
						    leaderboardsMetaDataResult.release();
					   }
					}
				});
			    
		    }
	    }
	}
		
	
	private void actReadCenterScoreLB(CActExtension act) {
		/*Read the player-centered scores of the given leaderboard*/
		String lbID = act.getParamExpString(rh, 0);
		// readSpan 0 means daily, 1 weekly and any other value all-time; readCol 0 means the
		// public collection and any other value the social one.
		int readSpan=act.getParamExpression(rh, 1);
		int readCol=act.getParamExpression(rh, 2);
		int maxResult=act.getParamExpression(rh, 3);
		
		// An empty ID returns at once, before READ_CS_ID or stillAlive change.
		if (lbID.length()==0)
			return;

		//maxResult limit between 1 and the API limit 25
		maxResult = Math.min(25, Math.max(1, maxResult));
		
		// After the clamp above, a request for 0 asks for 1 score and a request for 40 asks for
		// 25. stillAlive is set even when the client turns out to be disconnected below.
		stillAlive=true;

		// The condition compares against this stripped form, so an ID given as "board 1" is stored
		// and requested as "board1".
		READ_CS_ID = lbID.replaceAll(" ", ""); /*remove internal spaces - just in case*/
		
		int timeSpan = (readSpan == 0) ? LeaderboardVariant.TIME_SPAN_DAILY : 
			(readSpan == 1) ? LeaderboardVariant.TIME_SPAN_WEEKLY : 
				LeaderboardVariant.TIME_SPAN_ALL_TIME;
		
		int collection = (readCol == 0) ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_SOCIAL;
	
	    if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				// maxResult entries are requested around the current player's position, and the
				// final true forces a fresh load.
				PendingResult<Leaderboards.LoadScoresResult> leaderboardsCenteredScoreBufferPR =
			        Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient, READ_CS_ID, timeSpan,collection, maxResult, true);
			
				//SET CALLBACKS HERE
				leaderboardsCenteredScoreBufferPR.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
		   			@Override
		      		public void onResult(Leaderboards.LoadScoresResult leaderboardsScoreBufferResult) {
				
					// A null result is ignored silently, with no event.
					if (leaderboardsScoreBufferResult != null) {
						if (!stillAlive){
							leaderboardsScoreBufferResult.release();
							return;/*Extension was destroyed already*/
						}
					//Extract Leaderboard Score Buffer
						CenteredScore.clear();
						LeaderboardScoreBuffer leaderboardScoreBuffer =
						leaderboardsScoreBufferResult.getScores();
						// CenteredScore was cleared just above, so a shorter result leaves no
						// stale higher keys. New entries go under keys 0 to count minus 1.
						CenteredScoreQty = leaderboardScoreBuffer.getCount(); 
					//Read Centered Scores
						for (int j=0; j < leaderboardScoreBuffer.getCount(); j++){
							LBScore lbs = new LBScore();
							lbs.LBDisplayRankScore = leaderboardScoreBuffer.get(j).getDisplayRank();
							lbs.LBDisplayScoreScore = leaderboardScoreBuffer.get(j).getDisplayScore();
							lbs.LBDisplayNameScore = leaderboardScoreBuffer.get(j).getScoreHolderDisplayName();
							lbs.LBDisplayIconScore = leaderboardScoreBuffer.get(j).getScoreHolderIconImageUrl();
							lbs.LBRankScore = leaderboardScoreBuffer.get(j).getRank();
							lbs.LBRawScoreScore = leaderboardScoreBuffer.get(j).getRawScore();
							lbs.LBTag = leaderboardScoreBuffer.get(j).getScoreTag();
							lbs.LBTimeScore = leaderboardScoreBuffer.get(j).getTimestampMillis();
							CenteredScore.put(j, lbs);
						}
						ho.pushEvent(CNDREADLEADBCS, 0); /*Leaderboard Centered Scores read*/
						leaderboardsScoreBufferResult.release();
						}
					}
				});
			}
		}
	
	}
	
	/**
	 * Loads top scores in pages of at most 25 until the buffer count equals maxRequest or stops
	 * changing. It then copies the whole buffer into TopScore and raises the top-score event.
	 */
	private void actReadTopScoreLB(CActExtension act) {
		final String lbID = act.getParamExpString(rh, 0);
		int readSpan=act.getParamExpression(rh, 1);
		int readCol=act.getParamExpression(rh, 2);
		int maxResult=act.getParamExpression(rh, 3);
		// An empty ID returns at once, before READ_TS_ID or stillAlive change.
		if (lbID.length()==0)
			return;
		//Force at least 1 record 
		final int maxRequest=Math.max(1, maxResult);
		stillAlive=true;
		// Stored without spaces, in the form the top-score read condition compares against.
		READ_TS_ID = lbID.replaceAll(" ", ""); /*remove internal spaces - just in case*/
		// Same span and collection mapping as actReadCenterScoreLB.
		int timeSpan = (readSpan == 0) ? LeaderboardVariant.TIME_SPAN_DAILY : 
			(readSpan == 1) ? LeaderboardVariant.TIME_SPAN_WEEKLY : 
				LeaderboardVariant.TIME_SPAN_ALL_TIME;
		
		int collection = (readCol == 0) ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_SOCIAL;
		
		//Limit the record length to max of 25 as per the API limit.
		final int fetchRequest=(maxRequest > 25)?25 : maxRequest;
		
		
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			//Just to make sure the top score actually holds nothing when the action is called
	            TopScore.clear();
	            // Cleared only when a request is actually sent, so a call made while disconnected
	            // leaves the previous list visible to expressions.
	            TopScoreQty=0;
				//Now read the leaderboard records
				PendingResult<Leaderboards.LoadScoresResult> leaderboardsTopScoreBufferPR =
			        Games.Leaderboards.loadTopScores(mGoogleApiClient, READ_TS_ID, timeSpan, collection, fetchRequest, true);
			
				//SET CALLBACKS HERE (SIMILAR TO ONLEADERBOARDLIST)
				leaderboardsTopScoreBufferPR.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
					
					/*Buffer counts*/
					private int remaining = maxRequest;
					// remaining counts how many more entries are wanted, starting at maxRequest,
					// and currentBufferSize is the buffer count seen on the previous page. Both
					// live in this callback instance and carry over between pages.
					private int currentBufferSize=0;
					
		   			@Override
		      		public void onResult(Leaderboards.LoadScoresResult leaderboardsScoreBufferResult) {
	   		
					// A null page is ignored silently, with no event.
					if (leaderboardsScoreBufferResult != null) {
						if (!stillAlive){
							leaderboardsScoreBufferResult.release();
							return;/*Extension was destroyed already*/
						}
	   		            LeaderboardScoreBuffer data = leaderboardsScoreBufferResult.getScores();
	   		            // Example with maxResult 10: the first page asks for 10, and if 10 come
	   		            // back the count equals maxRequest and they are copied. If 7 come back, 7
	   		            // differs from both 0 and 10, so remaining becomes 3 and 3 more are
	   		            // requested; if the buffer then still reports 7, the count equals
	   		            // currentBufferSize and the 7 are copied.
	   		            if (data.getCount() != currentBufferSize && data.getCount() != maxRequest) {
	   		               //calculate how many more scores you are going to read
	   		              currentBufferSize = data.getCount();
	   		              remaining -= currentBufferSize;
	   		              // Kept at 1 or more, so loadMoreScores is never asked for zero or a
	   		              // negative count.
	   		              remaining = Math.max(1, remaining);
	   		              PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadMoreScores(mGoogleApiClient, data, (remaining > 25 ? 25 : remaining), 0);
	   		              // Registers this same callback object, so its remaining and
	   		              // currentBufferSize carry over to the next page.
	   		              result.setResultCallback(this);
	   		            } else {
							//Extract Leaderboard Score Buffer
	   		            	for (int j=0; j < data.getCount(); j++){
								LBScore lbs = new LBScore();
								lbs.LBDisplayRankScore = data.get(j).getDisplayRank();
								lbs.LBDisplayScoreScore = data.get(j).getDisplayScore();
								lbs.LBDisplayNameScore = data.get(j).getScoreHolderDisplayName();
								lbs.LBDisplayIconScore = data.get(j).getScoreHolderIconImageUrl();
								lbs.LBRankScore = data.get(j).getRank();
								lbs.LBRawScoreScore = data.get(j).getRawScore();
								lbs.LBTag = data.get(j).getScoreTag();
								lbs.LBTimeScore = data.get(j).getTimestampMillis();
								// Keys start at TopScoreQty, which is 0 after the reset made when
								// the request was sent, so entries land under 0 to count minus 1.
								TopScore.put(TopScoreQty + j,lbs);
							}
	   		                // After a single copy, TopScoreQty ends up equal to the map size,
	   		                // which is the buffer count.
	   		                TopScoreQty+=TopScore.size();
							ho.pushEvent(CNDREADLEADBTS, 0); /*Leaderboard Top Scores read*/
							Log.v("MMFRuntime","Just read topscore");
	   		            }
						
	   		            // Released whether another page was requested or the scores were copied.
	   		            leaderboardsScoreBufferResult.release();
						}
					}
				});
			}
		}
		
	}
	
	private void actSetLeadboardID(CActExtension act){
		// Stored as given, with no space stripping. The submit, display and player-score actions
		// use it only when it is longer than 8 characters.
		LEADERBOARD_ID = act.getParamExpString(rh, 0);
	}

	private void actSubmitScoreRaw(CActExtension act){
		// The integer parameter is submitted unchanged as the raw score. Nothing is sent, and no
		// error is raised, without a connected client or with an ID of 8 characters or fewer.
		int score = act.getParamExpression(rh, 0);
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			   if (LEADERBOARD_ID!= null)
				   if (LEADERBOARD_ID.length()>8){
			          PendingResult<Leaderboards.SubmitScoreResult> leaderboardsSubmitScoreResultPR =
			           Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, LEADERBOARD_ID, score);
				
				      //SET CALLBACKS HERE
					  leaderboardsSubmitScoreResultPR.setResultCallback(mLeaderBoardSubmitScoreCallback);
				   }
		    }
		}
		stillAlive=true;/*may be pending, so don't destroy yet*/
	}
	
	private void actSubmitScoreTime(CActExtension act){
		// Same guards as actSubmitScoreRaw.
		double timeSecs = act.getParamExpDouble(rh, 0);
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			   if (LEADERBOARD_ID!= null)
				   if (LEADERBOARD_ID.length()>8){
			         // Seconds become whole milliseconds by truncation. For example, 12.3456 s
			         // gives 12345.6 and is sent as 12345.
			         PendingResult<Leaderboards.SubmitScoreResult> leaderboardsSubmitScoreResultPR =
					    Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, LEADERBOARD_ID, (int) (timeSecs*1000));
				
			         //SET CALLBACKS HERE
					 leaderboardsSubmitScoreResultPR.setResultCallback(mLeaderBoardSubmitScoreCallback);
				   }
			}
		}
		stillAlive=true;/*may be pending, so don't destroy yet*/
	}
	
	private void actSubmitScoreCurency(CActExtension act){
		// The value is rounded to whole micros, so 2.01 becomes 2010000.
		double value = act.getParamExpDouble(rh, 0);
		// Same guards as actSubmitScoreRaw. Math.round yields a long, which is submitted as the
		// score.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			  if (LEADERBOARD_ID!= null)
				  if (LEADERBOARD_ID.length()>8){
			         PendingResult<Leaderboards.SubmitScoreResult> leaderboardsSubmitScoreResultPR =
				        Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, LEADERBOARD_ID, Math.round(value*1000000));
			         //SET CALLBACKS HERE
				     leaderboardsSubmitScoreResultPR.setResultCallback(mLeaderBoardSubmitScoreCallback);
				  }
			}
		}
		stillAlive=true;/*may be pending, so don't destroy yet*/
	}
	
	/**
	 * Opens the screen for LEADERBOARD_ID with request code RC_LEADERBOARD. onActivityResult and
	 * continueRunObject later restore the option bit and raise the close event.
	 */
	private void actDisplayLBUI(CActExtension act){
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			  if (LEADERBOARD_ID!= null)
				  if (LEADERBOARD_ID.length()>8){
					  
					  /*Suspend flag to avoid any accidental exits*/
				      stillAlive=true;
					  SuspendAutoEnd();
			          MMFRuntime.inst.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADERBOARD_ID), RC_LEADERBOARD);
				  }
			}
		}
	}
	
	
	/**
	 * Loads the current player's score for LEADERBOARD_ID with the given span and collection. A
	 * successful result fills Rank, Score, PlayerName and PlayerIcon.
	 */
	private void actReqPlayerScore(final CActExtension act){
		int readSpan = act.getParamExpression(rh, 0);
		int readCol = act.getParamExpression(rh, 1);
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
			  if (LEADERBOARD_ID!= null)
				  if (LEADERBOARD_ID.length()>8){
					 loadScoreFromLeaderBoard(readSpan, readCol);
			  }
			}
		}
		stillAlive=true;
	}
	
	private void loadScoreFromLeaderBoard(int readSpan, int readCol){
		
			int timeSpan = (readSpan == 0) ? LeaderboardVariant.TIME_SPAN_DAILY : 
				(readSpan == 1) ? LeaderboardVariant.TIME_SPAN_WEEKLY : 
					LeaderboardVariant.TIME_SPAN_ALL_TIME;
			
			int collection = (readCol == 0) ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_SOCIAL;

	        // A null or empty ID raises error 1011 at once, without contacting the API.
	        if (LEADERBOARD_ID == null || LEADERBOARD_ID.length() == 0) {
	            nError = 1011;
	            Error = "Invalid leaderboard ID";
	            ho.pushEvent(CNDONERROR, 0);
	        }
	        else
	        {
	            PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards
	                .loadCurrentPlayerLeaderboardScore(mGoogleApiClient, LEADERBOARD_ID, timeSpan, collection);
	             // set callback to receive result of score.
	             result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>(){
                 // Returns early after destroy without touching stored fields. Otherwise the four
                 // fields are filled from one score object before the read-score event is raised.
                 @Override
                 public void onResult(Leaderboards.LoadPlayerScoreResult result) {
	               //Make sure activity is active
	               if (!stillAlive)
					  return;/*Extension was destroyed already*/
	               // the result or its score may be null
	               if (isScoreResultValid(result)) 
	               {
                     // Score
                     Score = result.getScore().getDisplayScore();
                     // Rank
                     Rank  = result.getScore().getDisplayRank();
                     // Player Name 
                     PlayerName = result.getScore().getScoreHolderDisplayName();
                     // Player Icon
                     PlayerIcon = result.getScore().getScoreHolderIconImageUrl(); /*Score Icon*/
                       
                     // fire event
                     ho.pushEvent(CNDONREADSCORE, 0);
	             }
                 else 
	             {
                   // error
                   nError = 1001;
                   // A null result, a non-OK status and a missing score all land here with the
                   // same code, 1001.
                   Error = "Invalid result";
                   ho.pushEvent(CNDONERROR, 0);
	             }
			  }
            });
	        }

	}
	
	/**
	 * True only for a non-null result whose status is STATUS_OK and whose score is not null. The
	 * null test on result comes first, so getStatus is never called on null.
	 */
	private boolean isScoreResultValid(Leaderboards.LoadPlayerScoreResult result){
        boolean valid = false;
        if (result != null) {
          if((result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) &&
                    (result.getScore() != null)) {
              valid = true;
          }
        }
        return valid;
	}
	
	/**
	 * Opens the screen listing all leaderboards. It needs a connected client but no
	 * LEADERBOARD_ID.
	 */
	private void actDisplayLBsUI(CActExtension act) {
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
		  		stillAlive=true;
				SuspendAutoEnd();
		  		MMFRuntime.inst.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),RC_LEADERBOARDS);
			}
		}	
	}

	
	//////////////////////////////////////////////////////////////////////////////////////////
	/////EXPRESSIONS//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	
	private CValue expErrorValue() {
		// expRet is one shared CValue reused by every expression, so each call overwrites the
		// value the previous call returned.
		expRet.forceInt(nError);
		return expRet;
	}
	private CValue expErrorStr() {
		expRet.forceString(Error);
		return expRet;
	}
	
	/**
	 * Empty until a player-score load succeeds.
	 */
	private CValue expGetPlayerRank(){
		expRet.forceString(Rank);
		return expRet;
	}
	
	private CValue expGetPlayerScore(){
		expRet.forceString(Score);
		return expRet;
	}
	
	/**
	 * Starts from an empty string, so a null name from the API reads as empty.
	 */
	private CValue expGetPlayerName(){
		expRet.forceString("");
		if (PlayerName!=null)
			expRet.forceString(PlayerName);
		return expRet;
	}
	
	
	private CValue expGetPlayerIcon(){
		expRet.forceString("");
		if (PlayerIcon!=null)
			expRet.forceString(PlayerIcon);
		return expRet;
	}
	
	/**
	 * Zero until the first leaderboard list load completes.
	 */
	private CValue expGetLBsQty(){
		expRet.forceInt(LB_Qty);
		return expRet;
	}
	
	private CValue expGetLBsID(){
		expRet.forceString("");
		// The index parameter is 0-based. An index below 0, or at or past the list size, returns
		// an empty string.
		int itemIndex = ho.getExpParam().getInt();
		// Keys run from 0 without gaps, so comparing the index with size is enough to know the key
		// exists.
		if (leaderboardLists.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String ID=leaderboardLists.get(itemIndex).LBID;
		if (ID!=null)
		  expRet.forceString(ID);
		return expRet;
	}
	
	private CValue expGetLBsName(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (leaderboardLists.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strName=leaderboardLists.get(itemIndex).LBName;
		if (strName!=null)
		  expRet.forceString(strName);
		return expRet;
	}
	
	private CValue expGetLBsIcon(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (leaderboardLists.size() <= itemIndex || itemIndex < 0) 
			return expRet;
		String strIcon=leaderboardLists.get(itemIndex).LBIcon;
		if (strIcon!=null)
		  expRet.forceString(strIcon);
		return expRet;
	}
	
	private CValue expGetLBsOrder(){
		// -1 is returned for an out-of-range index; for an index in range, the stored score order
		// is returned.
		expRet.forceInt(-1); 
		int itemIndex = ho.getExpParam().getInt();
		if (leaderboardLists.size() <= itemIndex || itemIndex < 0)
			return expRet;
	    int order=leaderboardLists.get(itemIndex).LBOrder;
		expRet.forceInt(order);
		return expRet;
	}
	
	/**
	 * Zero before any top-score load, and from the moment a new request is sent until its pages
	 * complete.
	 */
	private CValue expGetLBTopScoreQty(){
		expRet.forceInt(TopScoreQty);
		return expRet;
	}
	
	/*TOP SCORE RESULT EXPRESSIONS HANDLER*/
	private CValue expGetLBDisplayRankTopScore(){
		// Each top-score expression reads the index parameter, returns an empty string (or 0 for
		// the numeric ones) when it is out of range, and maps a null string field to empty.
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayRank=TopScore.get(itemIndex).LBDisplayRankScore;
		if (strDisplayRank!=null)
		   expRet.forceString(strDisplayRank);
		return expRet;
	}
	
	private CValue expGetLBDisplayScoreTopScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayScore=TopScore.get(itemIndex).LBDisplayScoreScore;
		if (strDisplayScore!=null)
		   expRet.forceString(strDisplayScore);
		return expRet;
	}
	
	private CValue expGetLBDisplayNameTopScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayName=TopScore.get(itemIndex).LBDisplayNameScore;
		if (strDisplayName!=null)
		   expRet.forceString(strDisplayName);
		return expRet;
	}
	
	private CValue expGetLBDisplayIconTopScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayIcon=TopScore.get(itemIndex).LBDisplayIconScore;
		if (strDisplayIcon!=null)
		   expRet.forceString(strDisplayIcon);
		return expRet;
	}	
	
	private CValue expGetLBRankTopScore(){
		expRet.forceInt(0);
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		long rank=TopScore.get(itemIndex).LBRankScore;
		// The long rank is cast to int, which keeps only the low 32 bits; ranks up to
		// Integer.MAX_VALUE come through unchanged.
		expRet.forceInt((int)rank);
		return expRet;
	}
	
	private CValue expGetLBRawScoreTopScore(){
		expRet.forceInt(0);
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		long rawScore=TopScore.get(itemIndex).LBRawScoreScore;
		// Same int cast as the rank, so raw scores within the int range read back exactly.
		expRet.forceInt((int)rawScore);
		return expRet;
	}	
	
	private CValue expGetLBTagTopScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String tag=TopScore.get(itemIndex).LBTag;
		if (tag!=null)
		   expRet.forceString(tag);
		return expRet;
	}
	
	private CValue expGetLBTimeTopScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (TopScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		// Returned as the decimal text of the millisecond timestamp, so values beyond the int
		// range stay exact.
		String timeStr=String.valueOf(TopScore.get(itemIndex).LBTimeScore);
		if (timeStr!=null)
		   expRet.forceString(timeStr);
		return expRet;
	}
	
	/*CENTER SCORE RESULT EXPRESSIONS HANDLER*/
	private CValue expGetLBCenterScoreQty(){
		// Zero until the first centred load. Unlike TopScoreQty, it is not reset when a new
		// request starts, only when the result arrives.
		expRet.forceInt(CenteredScoreQty);
		return expRet;
	}
	
	/**
	 * The centred-score expressions repeat the top-score pattern against CenteredScore: an
	 * out-of-range index gives an empty string, or 0 for rank and raw score.
	 */
	private CValue expGetLBDisplayRankCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String displayRank=CenteredScore.get(itemIndex).LBDisplayRankScore;
		if (displayRank!=null)
		   expRet.forceString(displayRank);
		return expRet;
	}
	
	private CValue expGetLBDisplayScoreCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayScore=CenteredScore.get(itemIndex).LBDisplayScoreScore;
		if (strDisplayScore!=null)
		   expRet.forceString(strDisplayScore);
		return expRet;
	}
	
	private CValue expGetLBDisplayNameCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayName=CenteredScore.get(itemIndex).LBDisplayNameScore;
		if (strDisplayName!=null)
		   expRet.forceString(strDisplayName);
		return expRet;
	}
	
	private CValue expGetLBDisplayIconCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String strDisplayIcon=CenteredScore.get(itemIndex).LBDisplayIconScore;
		if (strDisplayIcon!=null)
		   expRet.forceString(strDisplayIcon);
		return expRet;
	}	
	
	private CValue expGetLBRankCenterScore(){
		expRet.forceInt(0);
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		long rank=CenteredScore.get(itemIndex).LBRankScore;
		expRet.forceInt((int)rank);
		return expRet;
	}
	
	private CValue expGetLBRawScoreCenterScore(){
		expRet.forceInt(0);
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		long rawScore=CenteredScore.get(itemIndex).LBRawScoreScore;
		expRet.forceInt((int)rawScore);
		return expRet;
	}	
	
	private CValue expGetLBTagCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String tag=CenteredScore.get(itemIndex).LBTag;
		if (tag!=null)
		   expRet.forceString(tag);
		return expRet;
	}
	
	private CValue expGetLBTimeCenterScore(){
		expRet.forceString("");
		int itemIndex = ho.getExpParam().getInt();
		if (CenteredScore.size() <= itemIndex || itemIndex < 0)
			return expRet;
		String timeStr=String.valueOf(CenteredScore.get(itemIndex).LBTimeScore);
		if (timeStr!=null)
		   expRet.forceString(timeStr);
		return expRet;
	}
	
	
	/**
	 * Tells the runtime how many condition codes exist, using CND_LAST.
	 */
	@Override
	public int getNumberOfConditions()
	{
		return CND_LAST;
	}

}
