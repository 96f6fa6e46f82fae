package unnamed;

public class VideoPathEvent {
    private String text;

    public String getText() {
        return text;
    }

}
