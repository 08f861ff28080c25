package app.net.message;

/*
    007|<score>
 */
public class ScoreMessage implements Message {

    private int score;

    public ScoreMessage() {}

    public ScoreMessage(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void parse(String msg) {
        String[] args =  msg.split("[|]");
        this.score = Integer.valueOf(args[1]);
    }

    @Override
    public String getType() {
        return "007";
    }

    @Override
    public String getMessage() {
        return getType() + "|" + score;
    }
}
