/*
 * Base of the classes that wrap a group of OpenVMS routines. Result carries a routine's condition
 * value with its converted output, and Pair carries two values where a routine gives two.
 */
package dk.telneto.vms.call;

public class VMSLibrary {
    /**
     * The status is the OpenVMS condition value the call gave (odd is success); the result is
     * null where the routine gives only a status.
     */
    public static class Result<T> {
        private final int status;
        private final T result;

        public Result(int status) {
            this(status, null);
        }

        public Result(int status, T result) {
            this.status = status;
            this.result = result;
        }

        public int getStatus() {
            return status;
        }

        public T getResult() {
            return result;
        }
    }

    public static class Pair<A, B> {
        private final A item1;
        private final B item2;

        public Pair(A item1, B item2) {
            this.item1 = item1;
            this.item2 = item2;
        }

        public A getItem1() {
            return item1;
        }

        public B getItem2() {
            return item2;
        }
    }
}
