package app.net.message2;

import app.net.message.Message;

public class RecordMessage implements Message {

    private String title;
    private String url;
    private String body;
    private Integer rank;
    private String note;

    public RecordMessage() {
    }

    public RecordMessage(String title, String url, String body, Integer rank, String note) {
        this.title = title;
        this.url = url;
        this.body = body;
        this.rank = rank;
        this.note = note;
    }

    public String getTitle() {
        return title;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getType() {
        return "103";
    }

    /**
     * Fields are positional: "103|title|url|body|rank|note". A "|" inside any field shifts the
     * rest, rank must parse as an integer, and an empty note leaves too few fields and throws.
     */
    public void decode(String content) {
        String[] contentParts = content.split("[|]");
        this.title = contentParts[1];
        this.url = contentParts[2];
        this.body = contentParts[3];
        this.rank = Integer.valueOf(contentParts[4]);
        this.note = contentParts[5];
    }

    public Integer getRank() {
        return rank;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getMessage() {
        // Null fields are written as the text "null", and decode does not turn them back into
        // null.
        return getType() + "|" + title + "|" + url + "|" + body + "|" + rank + "|" + note;
    }
}
