// Stand-in for the monitor server, which lies outside this project.
// Run: java stubs/MonitorServerStub.java <port>. Answers each POST with 200 and prints its body, one line per record.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Scanner;

public class MonitorServerStub {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
