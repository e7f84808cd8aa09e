package cn.evrilio.pirates;

import javax.microedition.io.Connection;

public interface Session {
	public void send(String text);

	public void close();

	public Connection getConnection();
}
