/*
 * Holds the domain parameters of a curve y^2 = x^3 + ax + b over a prime field and builds a fixed
 * set of named curves on demand. Each predefined curve sits in its own nested holder class. Its
 * constructor, including the inverse of 2 mod p and the precomputation on the base point, runs
 * only when that holder is first used, through getCurve, getSM2Curve, getSM9Curve or direct field
 * access. getCurve maps an OID or short name to the shared instance. match checks that a
 * coordinate pair satisfies the curve equation and that n times the point is the point at
 * infinity.
 */
package net.belrerix.pki.algorithm.ecc;

import java.math.BigInteger;

/**
 * 椭圆曲线
 *
 * 素数域上的椭圆曲线，方程如下
 * y^2 ≡ x^3 + ax + b (mod p)
 * 
 * 预定义曲线（如SM2、SM9曲线）的实例由各个 SingletonHolder 内部类提供
 */
public class Curve {

    /** 椭圆曲线参数a */
    private final BigInteger curveA;
    /** 椭圆曲线参数b */
    private final BigInteger curveB;
    /** 椭圆曲线参数p，domain parameters prime field素数p */
    private final BigInteger prime; 
    /** 曲线位长 */
    private final int bits;
    /** 2 模p的逆元 */
    private final BigInteger twoInverse; 
    /** n(基点的阶)  */
    private final BigInteger order; 
    /**余因子*/
    private final BigInteger cofactor;
    /** 基点G */
    private final Point basePoint;
    /** 曲线OID 若无OID则为null */
    private final String oid;

    /**
     * The JVM initialises a nested class's static field only when that class is first used. Each
     * curve and its base-point work are therefore built at first use, and class initialisation
     * runs them once even under concurrent access.
     */
    public static class SM2SingletonHolder{
        /**
         * Arguments follow the nine-parameter constructor order: bits, a, b, p, the x and y of G,
         * n, h, then the OID.
         */
        public static Curve instance = new Curve(
            256, 
            // a
            new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",16),
            // b
            new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",16),
            // p
            new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",16),
            // xG
            new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",16),
            // yG
            new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0",16),
            // n
            new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",16),
            // h
            BigInteger.ONE,
            // oid
            "1.2.156.10197.1.301"
        );

        /**
         * The private constructor stops the holder from being instantiated; only its static field
         * is used.
         */
        private SM2SingletonHolder() {}
    };

    /**
     * This curve is built with a null OID, so getCurve reaches it only by the name SM9, and
     * getOid() returns null.
     */
    public static class SM9SingletonHolder{
        /**
         * With a = 0 and b = 5, the equation reduces to y^2 = x^3 + 5 (mod p).
         */
        public static Curve instance = new Curve(
            256, 
            // a
            BigInteger.ZERO, 
            // b
            BigInteger.valueOf(5), 
            // p
            new BigInteger("B640000002A3A6F1D603AB4FF58EC74521F2934B1A7AEEDBE56F9B27E351457D",16),
            // xG
            new BigInteger("93DE051D62BF718FF5ED0704487D01D6E1E4086909DC3280E8C4E4817C66DDDD",16),
            // yG
            new BigInteger("21FE8DDA4F21E607631065125C395BBC1C1C00CBFA6024350C464CD70A3EA616",16),
            // n
            new BigInteger("B640000002A3A6F1D603AB4FF58EC74449F2934B18EA8BEEE56EE19CD69ECF25",16),
            // h
            BigInteger.ONE,
            // oid
            null
        );

        private SM9SingletonHolder() {}
    };

    /**
     * getCurve reaches this curve by the name WAPI or by its OID.
     */
    public static class WAPISingletonHolder{
        public static Curve instance = new Curve(
            192, 
            // a
            new BigInteger("BB8E5E8FBC115E139FE6A814FE48AAA6F0ADA1AA5DF91985",16),
            // b
            new BigInteger("1854BEBDC31B21B7AEFC80AB0ECD10D5B1B3308E6DBF11C1",16),
            // p
            new BigInteger("BDB6F4FE3E8B1D9E0DA8C0D46F4C318CEFE4AFE3B6B8551F",16),
            // xG
            new BigInteger("4AD5F7048DE709AD51236DE65E4D4B482C836DC6E4106640",16),
            // yG
            new BigInteger("02BB3A02D4AAADACAE24817A4CA3A1B014B5270432DB27D2",16),
            // n
            new BigInteger("BDB6F4FE3E8B1D9E0DA8C0D40FC962195DFAE76F56564677",16),
            // h
            BigInteger.ONE,
            // oid
            "1.2.156.11235.1.1.2.1"
        );

        private WAPISingletonHolder() {}
    };
    /**
     * getCurve reaches the Secp curves only by their OID strings, never by their names.
     */
    public static class Secp192r1SingletonHolder{
       public static Curve instance = new Curve(
            192, 
            // a
            new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC",16),
            // b
            new BigInteger("64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1",16),
            // p
            new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF",16),
            // xG
            new BigInteger("188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012",16),
            // yG
            new BigInteger("07192B95FFC8DA78631011ED6B24CDD573F977A11E794811",16),
            // n
            new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831",16),
            // h
            BigInteger.ONE,
            // oid
            "1.2.840.10045.3.1.1"
        );

       private Secp192r1SingletonHolder() {}
    };
    public static class Secp224r1SingletonHolder{
        public static Curve instance = new Curve(
             224, 
             // a
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFE",16),
             // b
             new BigInteger("B4050A850C04B3ABF54132565044B0B7D7BFD8BA270B39432355FFB4",16),
             // p
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001",16),
             // xG
             new BigInteger("B70E0CBD6BB4BF7F321390B94A03C1D356C21122343280D6115C1D21",16),
             // yG
             new BigInteger("BD376388B5F723FB4C22DFE6CD4375A05A07476444D5819985007E34",16),
             // n
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFF16A2E0B8F03E13DD29455C5C2A3D",16),
             // h
             BigInteger.ONE,
             // oid
             "1.3.132.0.33"
         );

        private Secp224r1SingletonHolder() {}
     };
     public static class Secp256r1SingletonHolder{
        public static Curve instance = new Curve(
             256, 
             // a
             new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC",16),
             // b
             new BigInteger("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B",16),
             // p
             new BigInteger("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF",16),
             // xG
             new BigInteger("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296",16),
             // yG
             new BigInteger("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5",16),
             // n
             new BigInteger("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551",16),
             // h
             BigInteger.ONE,
             // oid
             "1.2.840.10045.3.1.7"
         );

        private Secp256r1SingletonHolder() {}
     };
     public static class Secp384r1SingletonHolder{
        public static Curve instance = new Curve(
             384, 
             // a
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC",16),
             // b
             new BigInteger("B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF",16),
             // p
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF",16),
             // xG
             new BigInteger("AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB7",16),
             // yG
             new BigInteger("3617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F",16),
             // n
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973",16),
             // h
             BigInteger.ONE,
             // oid
             "1.3.132.0.34"
         );

        private Secp384r1SingletonHolder() {}
     };
     public static class Secp521r1SingletonHolder{
        /**
         * getBits() gives 521 here, which is not a whole number of bytes; (521 + 7) / 8 = 66 bytes
         * hold a coordinate.
         */
        public static Curve instance = new Curve(
             521, 
             // a
             new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC",16),
             // b
             new BigInteger("0051953EB9618E1C9A1F929A21A0B68540EEA2DA725B99B315F3B8B489918EF109E156193951EC7E937B1652C0BD3BB1BF073573DF883D2C34F1EF451FD46B503F00",16),
             // p
             new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF",16),
             // xG
             new BigInteger("00C6858E06B70404E9CD9E3ECB662395B4429C648139053FB521F828AF606B4D3DBAA14B5E77EFE75928FE1DC127A2FFA8DE3348B3C1856A429BF97E7E31C2E5BD66",16),
             // yG
             new BigInteger("011839296A789A3BC0045C8A5FB42C7D1BD998F54449579B446817AFBD17273E662C97EE72995EF42640C550B9013FAD0761353C7086A272C24088BE94769FD16650",16),
             // n
             new BigInteger("01FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409",16),
             // h
             BigInteger.ONE,
             // oid
             "1.3.132.0.35"
         );

        private Secp521r1SingletonHolder() {}
     };
     public static class Secp256k1SingletonHolder{
        /**
         * With a = 0 and b = 7, the equation reduces to y^2 = x^3 + 7 (mod p).
         */
        public static Curve instance = new Curve(
             256, 
             // a
             BigInteger.ZERO,
             // b
             BigInteger.valueOf(7),
             // p
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F",16),
             // xG
             new BigInteger("79BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798",16),
             // yG
             new BigInteger("483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8",16),
             // n
             new BigInteger("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141",16),
             // h
             BigInteger.ONE,
             // oid
             "1.3.132.0.10"
         );

        private Secp256k1SingletonHolder() {}
     };
    /** 
     * 公共构造方法 
     */
    public Curve(int bits, BigInteger a, BigInteger b, BigInteger p, BigInteger gx, BigInteger gy, BigInteger n, BigInteger h){
        // Delegates with a null OID, so curves built this way are never returned by getCurve.
        this(bits, a, b, p, gx, gy, n, h, null);
    }

    /** 
     * 公共构造方法 
     */
    public Curve(int bits, BigInteger a, BigInteger b, BigInteger p, BigInteger gx, BigInteger gy, BigInteger n, BigInteger h, String oid){
        this.curveA = a;
        this.curveB = b;
        this.prime = p;
        this.bits = bits;
        // Computed once per curve. modInverse throws ArithmeticException when p is not positive or
        // is even, since 2 then has no inverse mod p.
        this.twoInverse = BigInteger.valueOf(2).modInverse(p);
        this.order = n;
        this.cofactor = h;
        // Every field except basePoint and oid is already set when the Point receives this curve,
        // so preCompute() sees the parameters. The point is prepared before it is published
        // through getG(), and all callers share it.
        Point g = new Point(this, gx, gy);
        g.preCompute();
        this.basePoint = g;
        // May be null; getCurve can never return such a curve.
        this.oid = oid;
    }

    /**
     * Matching is exact and case-sensitive, so "sm2" returns null. Unknown names also return null,
     * and a null argument throws NullPointerException at oid.equals.
     */
    public static Curve getCurve(String oid) {
        Curve retval = null;
        // SM2 and WAPI accept a name or an OID.
        if(oid.equals("1.2.156.10197.1.301") || oid.equals("SM2")) {
            retval = SM2SingletonHolder.instance;
        } else if(oid.equals("1.2.840.10045.3.1.1")){
            retval = Secp192r1SingletonHolder.instance;
        } else if(oid.equals("1.3.132.0.33")) {
            retval = Secp224r1SingletonHolder.instance;
        } else if(oid.equals("1.2.840.10045.3.1.7")) {
            retval = Secp256r1SingletonHolder.instance;
        } else if(oid.equals("1.3.132.0.10")) {
            retval = Secp256k1SingletonHolder.instance;
        } else if(oid.equals("1.3.132.0.34")) {
            retval = Secp384r1SingletonHolder.instance;
        } else if(oid.equals("1.3.132.0.35")) {
            retval = Secp521r1SingletonHolder.instance;
        } else if(oid.equals("SM9")) {
            // Matches SM9 by name only, because its holder has no OID.
            retval = SM9SingletonHolder.instance;
        } else if(oid.equals("WAPI") || oid.equals("1.2.156.11235.1.1.2.1")) {
            retval = WAPISingletonHolder.instance;
        }
        // Each branch returns a holder's shared instance, so repeated lookups give the same
        // object.
        return retval;
    }

    /**
     * Same instance that getCurve("SM2") returns.
     */
    public static Curve getSM2Curve() {    
        return SM2SingletonHolder.instance;
    }

    /**
     * Same instance that getCurve("SM9") returns.
     */
    public static Curve getSM9Curve() {    
        return SM9SingletonHolder.instance;
    }

    /**
     * BigInteger is immutable, so returning the stored values lets no caller change the curve
     * through them.
     */
    public BigInteger getA() {
        return this.curveA;
    }

    public BigInteger getB() {
        return curveB;
    }

    /**
     * The bit length as passed to the constructor; it is not derived from p.
     */
    public int getBits() {
        return bits;
    }

    /**
     * Returns the shared, precomputed base point itself, not a copy.
     */
    public Point getG() {
        return basePoint;
    }

    /**
     * h is BigInteger.ONE for every predefined curve.
     */
    public BigInteger getH() {
        return cofactor;
    }

    /**
     * n, the multiplier that match() applies to the candidate point.
     */
    public BigInteger getN() {
        return order;
    }

    /**
     * Null for SM9 and for any curve made with the eight-argument constructor.
     */
    public String getOid() {
        return oid;
    }

    public BigInteger getP() {
        return prime;
    }

    /**
     * The value computed at construction. For example, with p = 7 it would be 4, since 2 * 4 = 8 ≡
     * 1 (mod 7).
     */
    public BigInteger getTwoInverse() {
        return twoInverse;
    }

    /**
     * 通过传递的参数构造公钥点，并校验该点是否在该曲线上且其n倍点为无穷远点
     */
    public boolean match(BigInteger x, BigInteger y) {
        // 基本的校验，空值，0，不小于p
        if (x == null || y == null) return false;
        // Each coordinate must satisfy 0 < value < p. Zero fails just like a negative or an
        // out-of-range value.
        if (x.signum() <= 0) return false;
        if (x.compareTo(prime) >= 0) return false;
        if (y.signum() <= 0) return false;
        if (y.compareTo(prime) >= 0) return false;
        // 校验是否在该曲线上
        // y^2 = x^3+ax+b mod p
        BigInteger qy2 = y.multiply(y).mod(prime);
        // x^2 is reduced, multiplied by x, and the whole sum is reduced once after a*x and b are
        // added. Reducing at the end gives the same residue as reducing at each step.
        BigInteger qx3 = x.multiply(x).mod(prime).multiply(x);
        BigInteger qx3ax = qx3.add(curveA.multiply(x));
        BigInteger qx3axb = qx3ax.add(curveB).mod(prime);
        // Toy example: on y^2 = x^3 + 2x + 3 mod 97, the point (3, 6) gives 36 on the left and 27
        // + 6 + 3 = 36 on the right, so it passes.
        if (qy2.equals(qx3axb) == false) return false;
        // 生成公钥点
        Point publicKeyPoint = new Point(this, x, y);
        // 公钥点的n倍点必须为无穷远点
        if (publicKeyPoint.multiplek(this.order).isInfinity() == false) return false;
        // Reached only when the equation holds and multiplek by n gave the point at infinity. With
        // cofactor 1 on every predefined curve, no further cofactor step is applied.
        return true;
    }
}
