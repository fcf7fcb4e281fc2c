/*
 * Runs a small HTTP listener on port 8000 that answers only requests sent to the expected host
 * from this machine. handle first calls gotoCorrectHost, which redirects any other Host header. It
 * then checks that the client address is loopback or one of the machine's interface addresses.
 * Finally the path chooses /ctf, /search or a 404. Every helper answers through the exchange that
 * handle stores, so handle must set it before any helper runs.
 */
package com.zentanor.ctfs.modules.webserver;

import com.zentanor.ctfs.app.GlobalVariables;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {

  /**
   * Loopback clients are matched by these constants because isLocalAddress skips loopback
   * interfaces.
   */
  private static final String ALLOWED_IPv4 = "127.0.0.1";
  private static final String ALLOWED_IPv6 = "0:0:0:0:0:0:0:1";

  /**
   * Null while stopped; startServer and stopServer use it as the running flag.
   */
  private HttpServer server;

  public Server() throws Exception {
    startServer();
  }

  public void startServer() throws Exception {
    if (server == null) {
      // Binds port 8000 on the wildcard address, so other hosts can reach it and only the
      // handler's address check limits them; a backlog of 0 leaves the system default.
      server = HttpServer.create(new InetSocketAddress(8000), 0);
      server.createContext("/", new RequestHandler(server));
      server.start();
    }
  }

  public void stopServer() {
    if (server != null) {
      // Stops without waiting for open exchanges; clearing the field lets a later startServer
      // create a new server.
      server.stop(0);
      server = null;
    }
  }

  static class RequestHandler implements HttpHandler {

    private final HttpServer server;
    /**
     * Set by each call to handle and read by every helper below.
     */
    private HttpExchange exchange;

    public RequestHandler(HttpServer server) {
      this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
      this.exchange = exchange;
      StringBuilder requestURL = new StringBuilder(this.exchange.getRequestURI().toString());

      // A true result means a redirect was already sent and the exchange closed, so nothing else
      // may write to it.
      if (!gotoCorrectHost(requestURL)) {
        String clientAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (!isLocalAddress(clientAddress) && (!clientAddress.equals(ALLOWED_IPv4) && !clientAddress.equals(ALLOWED_IPv6))) {
          sendResponse("<h1>ERROR 403 - Forbidden</h1>", HttpURLConnection.HTTP_FORBIDDEN);
        } else {
          URI uri = this.exchange.getRequestURI();
          Map<String, String> queryParameters = parseQueryParameters(uri.getQuery());

          switch (uri.getPath()) {
            case "/ctf":
              // The id must be all digits: "/ctf?id=7" reaches goToCTF, while "id=7a" or a missing
              // id gives 400.
              if (queryParameters.containsKey("id") && queryParameters.get("id").matches("\\d+")) {
                goToCTF(queryParameters.get("id"));
              } else {
                sendResponse("<h1>ERROR 400 - Bad Request</h1>", HttpURLConnection.HTTP_BAD_REQUEST);
              }
              break;
            case "/search":
              if (queryParameters.containsKey("keyword")) {
                goToSearch(queryParameters.get("keyword"));
              } else {
                sendResponse("<h1>ERROR 400 - Bad Request</h1>", HttpURLConnection.HTTP_BAD_REQUEST);
              }
              break;
            default:
              sendResponse("<h1>ERROR 404 - Page Not Found</h1>", HttpURLConnection.HTTP_NOT_FOUND);
              break;
          }
        }
      }
    }

    private void goToCTF(String id) throws IOException {
      String response = "Lancement du CTF \"" + id + "\" !";
      sendResponse(response, HttpURLConnection.HTTP_OK);
    }

    private void goToSearch(String keyword) throws IOException {
      // The keyword is not part of the reply; the same fixed text is sent for any keyword.
      String response = "Recherche lancé dans l'application";
      sendResponse(response, HttpURLConnection.HTTP_OK);
    }

    private void sendResponse(String response, Integer code) throws IOException {
      // The declared length and the written bytes both come from getBytes() with the platform
      // charset, so they match; closing the stream ends the exchange.
      exchange.sendResponseHeaders(code, response.getBytes().length);
      OutputStream os = exchange.getResponseBody();
      os.write(response.getBytes());
      os.close();
    }

    private static boolean isLocalAddress(String address) throws SocketException {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface current = interfaces.nextElement();
        if (!current.isLoopback() && current.isUp()) {
          Enumeration<InetAddress> addresses = current.getInetAddresses();
          while (addresses.hasMoreElements()) {
            InetAddress addr = addresses.nextElement();
            if (addr.getHostAddress().equals(address)) {
              return true;
            }
          }
        }
      }
      return false;
    }

    private Boolean gotoCorrectHost(StringBuilder requestURL) throws IOException {
      List<String> hostHeaders = exchange.getRequestHeaders().get("Host");
      String requestedHostname = null;
      if (hostHeaders != null && !hostHeaders.isEmpty()) {
        requestedHostname = hostHeaders.get(0);
      }

      assert requestedHostname != null;
      if (GlobalVariables.dockerInstalled) {
        if (!requestedHostname.equals("host.docker.internal:8000")) {
          redirectTo("http://host.docker.internal:8000" + requestURL);
          return true;
        }
      } else {
        if (!requestedHostname.equals("localhost:8000")) {
          redirectTo("http://localhost:8000" + requestURL);
          return true;
        }
      }
      return false;
    }

    private void redirectTo(String redirectUrl) throws IOException {
      exchange.getResponseHeaders().set("Location", redirectUrl);
      // A length of -1 means no response body; closing here completes the exchange.
      exchange.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
      exchange.close();
    }

    private Map<String, String> parseQueryParameters(String queryString) {
      Map<String, String> parameters = new HashMap<>();
      if (queryString != null && !queryString.isEmpty()) {
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
          // Pairs that do not split into exactly two parts are dropped: for "id=42&x&a=b=c" only
          // id=42 is kept. A repeated key keeps its last value.
          String[] keyValue = pair.split("=");
          if (keyValue.length == 2) {
            String key = keyValue[0];
            String value = keyValue[1];
            parameters.put(key, value);
          }
        }
      }
      return parameters;
    }
  }
}
