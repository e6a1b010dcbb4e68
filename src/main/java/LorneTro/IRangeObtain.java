package LorneTro;

/**
 * 取得宽高
 */
public interface IRangeObtain {

	public int GetW();

	public int GetH();
}
