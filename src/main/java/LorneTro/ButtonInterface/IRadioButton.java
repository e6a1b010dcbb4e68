package LorneTro.ButtonInterface;

/**
 * 单选框：是否选中
 */
public interface IRadioButton {

	public boolean GetTickOff();

	public void SetTickOff(boolean btickoff);
}
