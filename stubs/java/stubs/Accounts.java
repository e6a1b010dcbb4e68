package stubs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game operator's account database, shared by the server stand-ins (the logon
 * server's and the web server's): one instance holds every account; each server reads and changes
 * it under this object's lock (synchronized (accounts) { ... }). In memory; the start keeps it in a
 * file between runs (load, save).
 */
public final class Accounts {

	/** One player's record, as the servers hold it. */
	public static final class Account implements Serializable {
		private static final long serialVersionUID = 1L;
		public final int userId;
		public String accounts;
		public String password;
		public String nickName;
		public String sessionId = "";
		public int faceId;
		public byte gender;
		public long gold;
		public long pk;
		public long ingot;
		public long experience;

		Account(int userId) {
			this.userId = userId;
		}
	}

	private final Map<Integer, Account> byId = new LinkedHashMap<Integer, Account>();
	private int nextUserId = 1000;

	/** A new account, or null when the account name or the nickname is taken. */
	public synchronized Account add(String accounts, String password, String nickName) {
		if (byAccounts(accounts) != null || byNickName(nickName) != null) {
			return null;
		}
		Account a = new Account(++nextUserId);
		a.accounts = accounts;
		a.password = password;
		a.nickName = nickName;
		byId.put(a.userId, a);
		return a;
	}

	/** Starts a new session for a logon and returns its id (32 characters). */
	public synchronized String newSession(Account a) {
		a.sessionId = UUID.randomUUID().toString().replace("-", "");
		return a.sessionId;
	}

	public synchronized Account byId(long userId) {
		return byId.get((int) userId);
	}

	public synchronized Account byAccounts(String accounts) {
		for (Account a : byId.values()) {
			if (a.accounts.equals(accounts)) return a;
		}
		return null;
	}

	public synchronized Account byNickName(String nickName) {
		for (Account a : byId.values()) {
			if (a.nickName.equals(nickName)) return a;
		}
		return null;
	}

	/** The account whose current session this is; null for none or an empty id. */
	public synchronized Account bySession(String sessionId) {
		if (sessionId == null || sessionId.length() == 0) return null;
		for (Account a : byId.values()) {
			if (a.sessionId.equals(sessionId)) return a;
		}
		return null;
	}

	public synchronized List<Account> all() {
		return new ArrayList<Account>(byId.values());
	}

	/** Takes the accounts a former run saved in FILE, if there is one. */
	@SuppressWarnings("unchecked")
	public synchronized void load(Path file) throws IOException, ClassNotFoundException {
		if (!Files.exists(file)) return;
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
			nextUserId = in.readInt();
			for (Account a : (List<Account>) in.readObject()) byId.put(a.userId, a);
		}
	}

	/** Writes every account to FILE, for the next run. */
	public synchronized void save(Path file) throws IOException {
		Files.createDirectories(file.toAbsolutePath().getParent());
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
			out.writeInt(nextUserId);
			out.writeObject(all());
		}
	}
}
