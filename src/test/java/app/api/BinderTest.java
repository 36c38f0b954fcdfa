/*
 * Checks BinderStub and RemoteProxy in one process. A proxy under the stub's descriptor gets
 * replies and side effects from dispatchTransaction, and one under another descriptor is refused
 * with SecurityException.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    private static final String DESCRIPTOR = "app.api.IPeopleService";

    /** A service side: code 1 answers a greeting for the name sent, code 2 records the name. */
    private static final class PeopleStub extends BinderStub {
        final List<String> recorded = new ArrayList<>();

        PeopleStub() {
            super(DESCRIPTOR);
        }

        @Override
        public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Each handled code writes the no-exception header before any payload. The test reads
            // "hello Ann" straight from transact's reply, so that header is already read past when
            // the reply is returned.
            if (code == 1) {
                String name = data.readString();
                reply.writeNoException();
                reply.writeString("hello " + name);
                return true;
            }
            if (code == 2) {
                recorded.add(data.readString());
                reply.writeNoException();
                return true;
            }
            return false;
        }
    }

    @Test
    public void aProxyCallReachesTheStubUnderItsDescriptorAndAnOtherDescriptorIsRefused() throws Exception {
        PeopleStub stub = new PeopleStub();
        RemoteProxy proxy = new RemoteProxy(stub, DESCRIPTOR);

        Parcel data = proxy.obtainParcel();
        data.writeString("Ann");
        Parcel reply = proxy.transact(1, data);
        assertEquals("hello Ann", reply.readString());
        reply.recycle();

        Parcel record = proxy.obtainParcel();
        record.writeString("Ben");
        proxy.transactVoid(2, record);
        assertEquals(List.of("Ben"), stub.recorded);
        // With its own descriptor, queryLocalInterface returns the stub itself.
        assertEquals(stub, stub.queryLocalInterface(DESCRIPTOR));

        RemoteProxy stranger = new RemoteProxy(stub, "other.IService");
        try {
            // The refusal comes on the call; building the proxy with the wrong descriptor did not
            // throw.
            stranger.transact(1, stranger.obtainParcel());
            fail("a call under another descriptor was served");
        } catch (SecurityException expected) {
        }
    }
}
