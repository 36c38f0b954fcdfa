package g.l.a.d.l.e.a;

import java.util.List;

/**
 * Every type in this file extends g.l.a.d.g.data.Freezable parameterised with its own type.
 */
@Deprecated
public interface a extends g.l.a.d.g.data.Freezable<a> {
    @Deprecated
    boolean B();

    @Deprecated
    boolean C();

    @Deprecated
    boolean E();

    @Deprecated
    boolean F();

    /**
     * This is the top-level a_2, with i() and j(). It is a different type from the a_2 returned by
     * b.a_4().
     */
    @Deprecated
    a_2 a_4();

    /**
     * Inside this interface, b means the nested interface b, not the buffer class b in this
     * package.
     */
    @Deprecated
    b a_6();

    @Deprecated
    c_2 a_7();

    @Deprecated
    d_2 a_8();

    /**
     * The unqualified f_2 here is the nested interface below, not g.l.a.d.g.data.Freezable.
     */
    @Deprecated
    List<f_2> a();

    @Deprecated
    int b_3();

    @Deprecated
    List<g_2> b_4();

    @Deprecated
    int c_5();

    @Deprecated
    List<e_2> c_6();

    @Deprecated
    boolean c();

    @Deprecated
    int d_5();

    @Deprecated
    String d_6();

    @Deprecated
    boolean d();

    @Deprecated
    int e_4();

    @Deprecated
    boolean e();

    @Deprecated
    int f_4();

    @Deprecated
    boolean f();

    @Deprecated
    boolean g();

    @Deprecated
    String getId();

    @Deprecated
    boolean h();

    @Deprecated
    String i_4();

    @Deprecated
    boolean i();

    @Deprecated
    String j_3();

    @Deprecated
    boolean j();

    @Deprecated
    String k_3();

    @Deprecated
    boolean k();

    @Deprecated
    String l_3();

    @Deprecated
    boolean l();

    @Deprecated
    String m_4();

    @Deprecated
    boolean m();

    @Deprecated
    String n();

    @Deprecated
    String o_3();

    @Deprecated
    boolean o();

    @Deprecated
    String p_3();

    @Deprecated
    boolean p();

    @Deprecated
    boolean q();

    @Deprecated
    boolean r();

    @Deprecated
    boolean s();

    @Deprecated
    boolean t();

    @Deprecated
    boolean u();

    @Deprecated
    boolean v();

    @Deprecated
    boolean w();

    @Deprecated
    boolean x();

    @Deprecated
    boolean z();

    @Deprecated
    interface g_2 extends g.l.a.d.g.data.Freezable<g_2> {
        @Deprecated
        boolean D();

        @Deprecated
        boolean R();

        @Deprecated
        int a();

        @Deprecated
        String b_3();

        @Deprecated
        String c();

        @Deprecated
        boolean y();
    }

    @Deprecated
    interface f_2 extends g.l.a.d.g.data.Freezable<f_2> {
        @Deprecated
        boolean A();

        @Deprecated
        String b_3();

        @Deprecated
        boolean n();

        @Deprecated
        boolean y();
    }

    @Deprecated
    interface e_2 extends g.l.a.d.g.data.Freezable<e_2> {
        @Deprecated
        boolean A();

        @Deprecated
        boolean D();

        @Deprecated
        boolean H();

        @Deprecated
        boolean N();

        @Deprecated
        boolean P();

        @Deprecated
        boolean T();

        @Deprecated
        int a();

        @Deprecated
        boolean a0();

        @Deprecated
        boolean b0();

        @Deprecated
        boolean d();

        @Deprecated
        String f();

        @Deprecated
        String getName();

        @Deprecated
        String h();

        @Deprecated
        boolean n();

        @Deprecated
        String s();

        @Deprecated
        String t();

        @Deprecated
        String v();

        @Deprecated
        String x();
    }

    @Deprecated
    interface d_2 extends g.l.a.d.g.data.Freezable<d_2> {
        @Deprecated
        boolean G();

        @Deprecated
        boolean I();

        @Deprecated
        boolean J();

        @Deprecated
        boolean Q();

        @Deprecated
        boolean U();

        @Deprecated
        boolean Y();

        @Deprecated
        String e();

        @Deprecated
        String g();

        @Deprecated
        String q();

        @Deprecated
        String r();

        @Deprecated
        String u();

        @Deprecated
        String w();
    }

    @Deprecated
    interface c_2 extends g.l.a.d.g.data.Freezable<c_2> {
        @Deprecated
        boolean c();

        @Deprecated
        String d();
    }

    @Deprecated
    interface b extends g.l.a.d.g.data.Freezable<b> {
        @Deprecated
        boolean M();

        @Deprecated
        boolean S();

        @Deprecated
        boolean Z();

        /**
         * Here a_2 resolves to the nested b.a_2, with g() and h(), not to a.a_2.
         */
        @Deprecated
        a_2 a_4();

        @Deprecated
        b_2 a();

        @Deprecated
        int k();

        /**
         * b_2 is declared only inside b and is reached through b.a().
         */
        @Deprecated
        interface b_2 extends g.l.a.d.g.data.Freezable<b_2> {
            @Deprecated
            boolean V();

            @Deprecated
            boolean X();

            @Deprecated
            boolean c();

            @Deprecated
            String d();

            @Deprecated
            int getHeight();

            @Deprecated
            int getWidth();
        }

        @Deprecated
        interface a_2 extends g.l.a.d.g.data.Freezable<a_2> {
            @Deprecated
            boolean K();

            @Deprecated
            boolean W();

            @Deprecated
            int g();

            @Deprecated
            int h();
        }
    }

    @Deprecated
    interface a_2 extends g.l.a.d.g.data.Freezable<a_2> {
        @Deprecated
        boolean L();

        @Deprecated
        boolean O();

        @Deprecated
        int i();

        @Deprecated
        int j();
    }
}
