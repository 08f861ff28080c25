package app.net.message;

/*
  004|<session id>|<client id>|<token>
 */
public class SessionMessage implements Message {

    private int sessionId;
    private String clientId;
    private String token;

    public SessionMessage() {}

    public SessionMessage(int sessionId, String clientId, String token) {
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void parse(String msg) {
        String[] args =  msg.split("[|]");
        this.sessionId = Integer.valueOf(args[1]);
        this.clientId = args[2];
        this.token = args[3];
    }

    @Override
    public String getType() {
        return "004";
    }

    public String getClientId() {
        return clientId;
    }

    public int getSessionId() {
        return sessionId;
    }

    @Override
    public String getMessage() {
        return getType() + "|" +
                sessionId + "|" +
        clientId + "|" +
        token;
    }
}
