package LorneTro.HandleInterface;

/**
 * 异步消息接收者：消息按标识投递，在唯一的工作线程上按发送顺序分发
 */
public interface ISubMessage {

	/**
	 * 接收者标识，DF.SendSubMessage 按它投递
	 */
	public int GetTag();

	public void SubMessagedispatch(int main, int sub, Object obj);
}
