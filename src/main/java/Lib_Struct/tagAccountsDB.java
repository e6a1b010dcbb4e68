package Lib_Struct;

/**
 * 保存的账号：账号、密码、最后登录时间（毫秒）
 */
public class tagAccountsDB {

	public String m_szAccounts = "";
	public String m_szPass = "";
	public long m_lLastLogon;
}
