package app.net.message2;

import app.net.message.Message;

public class IdNameMessage implements Message {

    private Integer userId;
    private String name;
    private String token;

    public IdNameMessage() {
    }

    public IdNameMessage(Integer userId, String name, String token) {
        this.userId = userId;
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads "100|userId|name|token". name and token must not contain "|", and an empty token
     * leaves too few fields and throws.
     */
    public void decode(String content) {
        String[] contentParts = content.split("[|]");
        this.userId = Integer.valueOf(contentParts[1]);
        this.name = contentParts[2];
        this.token = contentParts[3];
    }

    @Override
    public String getType() {
        return "100";
    }

    public Integer getUserId() {
        return userId;
    }

    @Override
    public String getMessage() {
        return getType() + "|" + userId + "|" + name + "|" + token;
    }
}
