package server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * 代替应用的后台服务：TCP，每个连接一个线程；双向的帧都是一个类型字节（0x42）加一个 BSON 文档。
 * 每个请求由其 "Request" 注册的处理者回答，回复带回 "RID" 并带 "Code"（0 = 成功）。
 * 运行：java server.Server [端口] [seed 文件]（默认 30001、stubs/server/seed.json）。
 */
public class Server {
	private static Server s_Server;

	private final int m_Port;
	private final State m_State;
	private final ServerSocket m_Socket;
	private final Map<String, Handler> m_Handlers = new HashMap<String, Handler>();

	public Server(int port, String seedPath) throws IOException {
		m_Port = port;
		m_State = new State(seedPath);
		m_Socket = new ServerSocket(port);
		StartHandlers.Register(this);
		AccountHandlers.Register(this);
		PersonalHandlers.Register(this);
		GarageHandlers.Register(this);
		NoticeHandlers.Register(this);
		CarHandlers.Register(this);
		OrderHandlers.Register(this);
		RepairHandlers.Register(this);
		VoucherHandlers.Register(this);
		WareHandlers.Register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 30001;
		String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
		Server server = new Server(port, seed);
		System.out.println("server on port " + port);
		server.Accept();
	}

	/** 本 JVM 唯一的服务（端口 30001，stubs/server/seed.json），第一次调用时启动。 */
	public static synchronized Server Start() throws IOException {
		if (s_Server == null) {
			s_Server = new Server(30001, "stubs/server/seed.json");
			Thread thread = new Thread(s_Server::Accept, "server");
			thread.setDaemon(true);
			thread.start();
		}
		return s_Server;
	}

	public void Register(String request, Handler h) {
		m_Handlers.put(request, h);
	}

	public State State() {
		return m_State;
	}

	public int Port() {
		return m_Port;
	}

	private void Accept() {
		try {
			while (true) {
				final Socket socket = m_Socket.accept();
				Thread thread = new Thread(() -> Serve(socket), "session");
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void Serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream input = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			Session session = new Session(s.getOutputStream());
			while (input.read() >= 0) {
				byte[] doc = new byte[4];
				input.readFully(doc);
				int length = (doc[0] & 0xff) | (doc[1] & 0xff) << 8 | (doc[2] & 0xff) << 16 | (doc[3] & 0xff) << 24;
				byte[] whole = new byte[length];
				System.arraycopy(doc, 0, whole, 0, 4);
				input.readFully(whole, 4, length - 4);
				session.Send(Answer(session, BSON.decode(whole)));
			}
		} catch (EOFException e) {
			// 客户端关闭了连接
		} catch (IOException e) {
			System.err.println("connection: " + e);
		}
	}

	/** 一个请求的回复（已编码），带上该用户队列里的下一条 SystemNotice。 */
	byte[] Answer(Session session, BSONObject request) {
		Object name = request.get("Request");
		Handler handler = m_Handlers.get(name);
		synchronized (m_State) {
			BasicBSONObject reply = new BasicBSONObject("Code", 0);
			try {
				if (handler == null)
					throw new Refused(State.CODE_UNKNOWN_REQUEST, "unknown request: " + name);
				handler.Handle(session, request, reply);
			} catch (Refused e) {
				reply = new BasicBSONObject("Code", e.m_Code).append("Message", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				reply = new BasicBSONObject("Code", State.CODE_ERROR).append("Message", String.valueOf(e));
			}
			if (request.containsField("RID"))
				reply.put("RID", request.get("RID"));
			if (session.UserID() != null) {
				BSONObject notice = m_State.NextNotice(session.UserID());
				if (notice != null)
					reply.put("SystemNotice", notice);
			}
			return BSON.encode(reply);
		}
	}
}
