package g.c.b.a;

public class a {
}
