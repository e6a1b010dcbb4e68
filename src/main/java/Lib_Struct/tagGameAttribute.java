package Lib_Struct;

/**
 * 游戏属性：内核 SetGameAttribute 保存，GetGameAttribute 返回
 */
public class tagGameAttribute {

	public int KindId;				//游戏类型
	public int ChairCount;			//椅子数目
	public long GameVersion;		//游戏版本
	public long ProcesVersion;		//广场版本
	public String GameName = "";	//游戏名字
}
