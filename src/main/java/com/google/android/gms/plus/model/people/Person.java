package com.google.android.gms.plus.model.people;

import java.util.List;

/**
 * Every type in this file extends g.l.a.d.g.data.Freezable parameterised with its own type.
 */
@Deprecated
public interface Person extends g.l.a.d.g.data.Freezable<Person> {
    @Deprecated
    boolean B();

    @Deprecated
    boolean C();

    @Deprecated
    boolean E();

    @Deprecated
    boolean F();

    /**
     * This is the top-level AgeRange, with i() and j(). It is a different type from the CoverInfo
     * returned by Cover.a_4().
     */
    @Deprecated
    AgeRange a_4();

    /**
     * Inside this interface, Cover means the nested interface Cover, not the buffer class
     * PersonBuffer in this package.
     */
    @Deprecated
    Cover a_6();

    @Deprecated
    Image a_7();

    @Deprecated
    Name a_8();

    /**
     * The unqualified PlacesLived here is the nested interface below, not g.l.a.d.g.data.Freezable.
     */
    @Deprecated
    List<PlacesLived> a();

    @Deprecated
    int b_3();

    @Deprecated
    List<Urls> b_4();

    @Deprecated
    int c_5();

    @Deprecated
    List<Organizations> c_6();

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
    interface Urls extends g.l.a.d.g.data.Freezable<Urls> {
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
    interface PlacesLived extends g.l.a.d.g.data.Freezable<PlacesLived> {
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
    interface Organizations extends g.l.a.d.g.data.Freezable<Organizations> {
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
    interface Name extends g.l.a.d.g.data.Freezable<Name> {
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
    interface Image extends g.l.a.d.g.data.Freezable<Image> {
        @Deprecated
        boolean c();

        @Deprecated
        String d();
    }

    @Deprecated
    interface Cover extends g.l.a.d.g.data.Freezable<Cover> {
        @Deprecated
        boolean M();

        @Deprecated
        boolean S();

        @Deprecated
        boolean Z();

        /**
         * Here CoverInfo resolves to the nested Cover.CoverInfo, with g() and h(), not to
         * Person.AgeRange.
         */
        @Deprecated
        CoverInfo a_4();

        @Deprecated
        CoverPhoto a();

        @Deprecated
        int k();

        /**
         * CoverPhoto is declared only inside Cover and is reached through Cover.a().
         */
        @Deprecated
        interface CoverPhoto extends g.l.a.d.g.data.Freezable<CoverPhoto> {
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
        interface CoverInfo extends g.l.a.d.g.data.Freezable<CoverInfo> {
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
    interface AgeRange extends g.l.a.d.g.data.Freezable<AgeRange> {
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
