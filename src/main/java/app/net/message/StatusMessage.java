package app.net.message;

/*
 002|<code>|<label>|<status>|<detail>
 */
public class StatusMessage implements Message {

    private String code;
    private String label;
    private String status;
    private String detail;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getType() {
        return "002";
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void parse(String msg) {
        String[] args =  msg.split("[|]", -1);
        this.code = args[1];
        this.label = args[2];
        this.status = args[3];
        this.detail = args[4];
    }

    @Override
    public String getMessage() {
        return getType() + "|" + code + "|" + label + "|" + status + "|" + detail;
    }

}
