package LorneTro.HandleInterface;

/**
 * 主消息接收者：消息按标识投递，在 UI 线程上按发送顺序分发
 */
public interface IMainMessage {

	/**
	 * 接收者标识，DF.SendMainMessage 按它投递
	 */
	public int GetTag();

	public void MainMessagedispatch(int main, int sub, Object obj);
}
