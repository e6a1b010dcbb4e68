package Net_Struct;

/**
 * 网络消息包：主命令、子命令和数据（发送时为 Cmd 或 null，接收时为 byte[]）
 */
public class CPackMessage {

	public int main;
	public int sub;
	public Object Obj;

	public CPackMessage() {
	}

	public CPackMessage(int main, int sub, Object obj) {
		this.main = main;
		this.sub = sub;
		this.Obj = obj;
	}
}
