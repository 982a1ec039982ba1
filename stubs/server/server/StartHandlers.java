package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * 启动相关：版本更新（新安装包经 HTTP 下载，端口 + 1）、业务类型、图片资源和文字。
 */
public class StartHandlers {
	public static void Register(final Server server) throws IOException {
		final State state = server.State();
		final int downloadPort = server.Port() + 1;

		server.Register("VersionUpdate", (session, request, reply) -> {
			BasicBSONObject version = Version(state, (String) request.get("App"), (String) request.get("OS"));
			String appVer = (String) request.get("AppVer");
			boolean older = CompareVersion(appVer, version.getString("Version")) < 0;
			reply.put("LastVersion", version.getString("Version"));
			reply.put("Description", version.getString("Description"));
			reply.put("DownloadUrl", older ? "http://" + state.Seed().getString("DownloadHost") + ":"
					+ downloadPort + "/" + version.getString("File") : "");
			reply.put("ForceUpdate", older && CompareVersion(appVer, version.getString("MinVersion")) < 0);
		});

		server.Register("GetSupportedBusinessType", (session, request, reply) -> {
			BasicBSONList types = new BasicBSONList();
			for (Object type : (BasicBSONList) state.Seed().get("BusinessTypes"))
				for (BasicBSONObject garage : state.Collection("Garages"))
					if (((BasicBSONList) garage.get("BusinessTypes")).contains(type)) {
						types.add(type);
						break;
					}
			reply.put("ItemList", types);
		});

		server.Register("Chedeer.GetImageResources", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject image : state.Collection("ImageResources"))
				if (image.get("Type").equals(request.get("Type")))
					list.add(image);
			reply.put("ItemList", list);
		});

		server.Register("GetText", (session, request, reply) -> {
			for (BasicBSONObject text : state.Collection("Texts"))
				if (text.get("Name").equals(request.get("Name"))) {
					reply.put("Name", text.get("Name"));
					reply.put("Content", text.get("Content"));
					return;
				}
			throw new Refused(State.CODE_NOT_FOUND, "没有这段文字: " + request.get("Name"));
		});

		// 新安装包：从 seed 目录按版本记录的 File 名提供下载
		HttpServer http = HttpServer.create(new InetSocketAddress(downloadPort), 0);
		http.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			Path file = state.SeedDir().resolve(name);
			boolean known = false;
			synchronized (state) {
				for (BasicBSONObject version : state.Collection("AppVersions"))
					known |= name.equals(version.get("File"));
			}
			if (!known || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] data = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		http.start();
	}

	static BasicBSONObject Version(State state, String app, String os) throws Refused {
		for (BasicBSONObject version : state.Collection("AppVersions"))
			if (version.get("App").equals(app) && version.get("OS").equals(os))
				return version;
		throw new Refused(State.CODE_NOT_FOUND, "没有 " + app + " " + os + " 的版本");
	}

	/** 按段以数字比较版本号（"1.10" > "1.9"；缺少的段为 0）。 */
	public static int CompareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Number(x[i]) : 0, q = i < y.length ? Number(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	/** 版本号一段开头的数字（"3beta" -> 3）。 */
	private static int Number(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
