package unnamed;

// What a server's button does (ActionDispatcher): open screen screenId, else the link url, else an SMS (param1 the address, param2 the text)
public class ActionData {
    public int screenId = -1;
    public String url, param1, param2;
}
