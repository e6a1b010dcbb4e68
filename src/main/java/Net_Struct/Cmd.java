package Net_Struct;

/**
 * 网络数据结构基类：从字节流读出、写入字节流（小端，见 Net_Utility.Utility）
 */
public abstract class Cmd {

	public Cmd() {
	}

	/**
	 * 构造时直接从 buffer 的 begin 处读出；子类不可再有字段初始值，否则会覆盖读到的值
	 */
	public Cmd(byte[] buffer, int begin) {
		ReadFromByteArray(buffer, begin);
	}

	/**
	 * 读出数据，返回读取的字节数
	 */
	public abstract int ReadFromByteArray(byte[] buffer, int begin);

	/**
	 * 写入数据，返回写入的字节数（只收不发的结构返回 0）
	 */
	public abstract int WriteToByteArray(byte[] buffer, int begin);
}
