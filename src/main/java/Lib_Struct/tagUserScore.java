package Lib_Struct;

/**
 * 用户积分
 */
public class tagUserScore {

	public long lScore;
	public long lInsure;
	public long lWinCount;
	public long lLostCount;
	public long lDrawCount;
	public long lFleeCount;
	public long lExperience;
}
