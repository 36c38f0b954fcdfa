package app.api;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.model.people.Person;

import java.util.List;

/**
 * Row view over a DataHolder; only accessors passing a name such as "objectType" or "url" vary per
 * row, every other accessor returns a fixed false, true, 0 or null.
 */
public final class PersonRow extends g.l.a.d.g.data.DataBufferRef implements Person {

    public PersonRow(DataHolder holder, int dataRow) {
        super(holder, dataRow);
    }

    @Override
    public final boolean B() {
        return false;
    }

    @Override
    public final boolean C() {
        return false;
    }

    @Override
    public final boolean E() {
        return false;
    }

    @Override
    public final boolean F() {
        return false;
    }

    @Override
    public final Person.AgeRange a_4() {
        return null;
    }

    @Override
    public final Person.Cover a_6() {
        return null;
    }

    @Override
    public final Person.Image a_7() {
        // A new Payload.Image is built on every call, so repeated calls give distinct objects.
        return new Payload.Image(getString("image"));
    }

    @Override
    public final Person.Name a_8() {
        return null;
    }

    /**
     * Builds a fresh Payload on each call from display name, id, image, type code and url; the
     * cast requires a_7 to keep returning Payload.Image.
     */
    @Override
    public final Person getValue() {
        return new Payload(i_4(),
                getId(),
                (Payload.Image) a_7(),
                c_5(),
                d_6());
    }

    @Override
    public final List a() {
        return null;
    }

    @Override
    public final int b_3() {
        return 0;
    }

    @Override
    public final List b_4() {
        return null;
    }

    /**
     * "person" gives 0 and "page" gives 1; any other value throws IllegalArgumentException naming
     * it.
     */
    @Override
    public final int c_5() {
        String objectType = getString("objectType");
        if (objectType.equals("person")) {
            return 0;
        }
        if (objectType.equals("page")) {
            return 1;
        }
        throw new IllegalArgumentException(objectType.length() != 0 ? "Unknown objectType string: ".concat(objectType) : new String("Unknown objectType string: "));
    }

    @Override
    public final List c_6() {
        return null;
    }

    @Override
    public final boolean c() {
        return true;
    }

    @Override
    public final int d_5() {
        return 0;
    }

    @Override
    public final String d_6() {
        return getString("url");
    }

    @Override
    public final boolean d() {
        return false;
    }

    @Override
    public final int e_4() {
        return 0;
    }

    @Override
    public final boolean e() {
        return true;
    }

    @Override
    public final int f_4() {
        return 0;
    }

    @Override
    public final boolean f() {
        return false;
    }

    @Override
    public final boolean g() {
        return false;
    }

    @Override
    public final String getId() {
        return getString("personId");
    }

    @Override
    public final boolean h() {
        return false;
    }

    @Override
    public final String i_4() {
        return getString("displayName");
    }

    @Override
    public final boolean i() {
        return false;
    }

    @Override
    public final String j_3() {
        return null;
    }

    @Override
    public final boolean j() {
        return true;
    }

    @Override
    public final String k_3() {
        return null;
    }

    @Override
    public final boolean k() {
        return false;
    }

    @Override
    public final String l_3() {
        return null;
    }

    @Override
    public final boolean l() {
        return false;
    }

    @Override
    public final String m_4() {
        return null;
    }

    @Override
    public final boolean m() {
        return false;
    }

    @Override
    public final String n() {
        return null;
    }

    @Override
    public final String o_3() {
        return null;
    }

    @Override
    public final boolean o() {
        return false;
    }

    @Override
    public final String p_3() {
        return null;
    }

    @Override
    public final boolean p() {
        return true;
    }

    @Override
    public final boolean q() {
        return false;
    }

    @Override
    public final boolean r() {
        return false;
    }

    @Override
    public final boolean s() {
        return false;
    }

    @Override
    public final boolean t() {
        return false;
    }

    @Override
    public final boolean u() {
        return true;
    }

    @Override
    public final boolean v() {
        return false;
    }

    @Override
    public final boolean w() {
        return false;
    }

    @Override
    public final boolean x() {
        return false;
    }

    @Override
    public final boolean z() {
        return false;
    }
}
