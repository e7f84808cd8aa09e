package cn.evrilio.pirates;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.Persistable;

public final class Settings implements Persistable {

	private static Settings instance = new Settings();

	private String roleName = "";
	private String accountPrefix = "";
	private String registerPassword = "";
	private int hzGroup = 1;
	private int hzSlot = 1;

	private String clientVersion = "";
	private static long timeoutMillis = 800L;
	private transient String pendingPayload = "";
	private boolean active = true;
	private transient int reconnectDelay = 35;

	private int timeoutSeconds = 10;
	private static final String[] hzNames = new String[] { "hz1", "hz2", "hz3", "hz4", "hz5",
			"hz6", "hz7", "hz8", "hz9", "hza", "hzb", "hzc", "hzd", "hze", "hzg", "hzh", "hzi",
			"hzj", "hzk", "hzl", "hzm", "hzn", "hzo", "hzp", "hzq", "hzs", "hzt", "hzu", "hzv",
			 "h01", "h02", "h03" };

	private int serverLine = 0;
	private String roleNumber = "1";
	private String accountNumber = "1";
	private String userKey = "";
	private String userSecret = "";
	private String accountName = "";
	private String accountPassword = "";
	private String intervalMillis = "3000";
	private String deviceCode = "860.1HZ0000.E680.WA004";
	private int registerCount = 0;
	private int loginCount = 0;
	private String registeredIds = "";

	public Settings() {
		instance = this;
	}

	public final void setHzGroup(int group) {
		this.pendingPayload = "";
		this.hzGroup = group;
	}

	public final String getRegisterPassword() {
		return this.registerPassword;
	}

	public final void setRegisterPassword(String password) {
		this.registerPassword = password;
	}

	public final int getHzGroup() {
		return this.hzGroup;
	}

	public final void setClientVersion(String version) {
		this.clientVersion = version;
	}

	public final String getClientVersion() {
		return this.clientVersion;
	}

	public final int getHzSlot() {
		return this.hzSlot;
	}

	public final void setHzSlot(int slot) {
		this.pendingPayload = "";
		this.hzSlot = slot;
	}

	public final void setPendingPayload(String payload) {
		this.pendingPayload = payload;
	}

	public final byte[] buildLoginPacket() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			if (!this.userKey.equals("") && !this.userSecret.equals("")) {
				stream.write(this.userKey.getBytes());
				stream.write(31);
				stream.write(this.userSecret.getBytes());
				stream.write(30);
				stream.write("ds\n".getBytes());
			} else {
				stream.write("new\n".getBytes());
			}

			stream.write(this.clientVersion.getBytes());
			stream.write("|".getBytes());
			stream.write(this.pendingPayload.getBytes());
			stream.write("\n".getBytes());
			stream.write("#maps 60\n#chs\n".getBytes());
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stream.toByteArray();
	}

	public final byte[] buildConnectPacket() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			stream.write("CONNECT ".getBytes());
			stream.write(new StringBuffer(String.valueOf(hzNames[this.hzGroup - 1])).append(this.hzSlot).toString().getBytes());
			stream.write("\n".getBytes());
			stream.write(-128);
			stream.write(94);
			stream.write(120);
			stream.write(120);
			stream.write(-128);
			stream.write("kawa".getBytes());
			stream.write("\n".getBytes());
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream.toByteArray();
	}

	public static Settings getInstance() {
		return instance;
	}

	public final boolean isConfigComplete() {
		if (!this.accountName.equals("") && !this.accountPassword.equals("")
				&& !this.intervalMillis.equals("") && !this.roleNumber.equals("")
				&& !this.roleName.equals("") && !this.accountNumber.equals("")
				&& !this.accountPrefix.equals("") && !this.registerPassword.equals("")
				&& this.hzGroup != -1 && this.hzSlot != -1)
			return true;
		else {
			return false;
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void deactivate(boolean flag) {
		this.active = false;
	}

	public final int getReconnectDelay() {
		return this.reconnectDelay;
	}

	public static void setInstance(Settings settings) {
		instance = settings;
	}

	public final int getTimeoutSeconds() {
		return this.timeoutSeconds;
	}

	public static long getTimeoutMillis() {
		return timeoutMillis;
	}

	public final int getServerLine() {
		return this.serverLine;
	}

	public final void setServerLine(int line) {
		this.serverLine = line;
	}

	public final void readFrom(DataInputStream in) throws IOException {
		this.accountName = in.readUTF();
		this.accountPassword = in.readUTF();
		this.roleName = in.readUTF();
		this.accountPrefix = in.readUTF();
		this.registerPassword = in.readUTF();
		this.hzGroup = in.readInt();
		this.hzSlot = in.readInt();
		this.intervalMillis = in.readUTF();
		this.roleNumber = in.readUTF();
		this.accountNumber = in.readUTF();
		this.deviceCode = in.readUTF();
		this.registerCount = in.readInt();
		this.registeredIds = in.readUTF();
		this.serverLine = in.readInt();
		this.loginCount = in.readInt();
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(this.accountName);
		out.writeUTF(this.accountPassword);
		out.writeUTF(this.roleName);
		out.writeUTF(this.accountPrefix);
		out.writeUTF(this.registerPassword);
		out.writeInt(this.hzGroup);
		out.writeInt(this.hzSlot);
		out.writeUTF(this.intervalMillis);
		out.writeUTF(this.roleNumber);
		out.writeUTF(this.accountNumber);
		out.writeUTF(this.deviceCode);
		out.writeInt(this.registerCount);
		out.writeUTF(this.registeredIds);
		out.writeInt(this.serverLine);
		out.writeInt(this.loginCount);
	}

	public final String getAccountPrefix() {
		return this.accountPrefix;
	}

	public final void setAccountPrefix(String prefix) {
		this.accountPrefix = prefix;
	}

	public final String getRoleName() {
		return this.roleName;
	}

	public final void setRoleName(String name) {
		this.roleName = name;
	}

	public final String getRoleNumber() {
		return this.roleNumber;
	}

	public final void setRoleNumber(String number) {
		this.roleNumber = number;
	}

	public final String getAccountNumber() {
		return this.accountNumber;
	}

	public final void setAccountNumber(String number) {
		this.accountNumber = number;
	}

	public final void setUserKey(String key) {
		this.userKey = key;
	}

	public final String getUserSecret() {
		return this.userSecret;
	}

	public final void setUserSecret(String secret) {
		this.userSecret = secret;
	}

	public final String getAccountName() {
		return this.accountName;
	}

	public final void setAccountName(String name) {
		this.accountName = name;
	}

	public final String getAccountPassword() {
		return this.accountPassword;
	}

	public final void setAccountPassword(String password) {
		this.accountPassword = password;
	}

	public final String getIntervalMillis() {
		return this.intervalMillis;
	}

	public final void setIntervalMillis(String millis) {
		this.intervalMillis = millis;
	}

	public final String getDeviceCode() {
		return this.deviceCode;
	}

	public final void setDeviceCode(String code) {
		this.deviceCode = code;
	}

	public final int getRegisterCount() {
		return this.registerCount;
	}

	public final void setRegisterCount(int count) {
		this.registerCount = count;
	}

	public final int getLoginCount() {
		return this.loginCount;
	}

	public final void setLoginCount(int count) {
		this.loginCount = count;
	}

	public final String getRegisteredIds() {
		return this.registeredIds;
	}

	public final void setRegisteredIds(String ids) {
		this.registeredIds = ids;
	}

}
