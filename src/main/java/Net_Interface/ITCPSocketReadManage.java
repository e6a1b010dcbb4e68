package Net_Interface;

/**
 * 网络读取管理：连接上读到的消息和连接异常
 */
public interface ITCPSocketReadManage {

	/**
	 * 读到消息
	 */
	public boolean onEventTCPSocketRead(int main, int sub, Object obj);

	/**
	 * 连接异常（失败或断开）
	 */
	public void onSocketException(int main, int sub, Object obj);
}
