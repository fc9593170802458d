/*
 * Holds twenty-six lists of CarBrandEntity, one field for each capital letter from A to Z, each
 * with a matching getter and setter. Getters return the stored list reference directly, with no
 * copy and no null fallback. A letter that was never set therefore reads as null, and callers must
 * check before iterating. Setters keep the list they are given, so later changes the caller makes
 * to that list show through the getter. Unlike the settings class, no default values are supplied.
 */
package com.quadalio.zongheng.entity.home;

import java.util.List;

/**
 * @Description:汽车品牌Entity
 */
public class ChooseCarTypeEntity {
    /**
     * Fields are single capital letters and the accessors are named getA, setA and so on. Setter
     * parameter names such as brandsA do not affect either.
     */
    private List<CarBrandEntity> A;
    private List<CarBrandEntity> B;
    private List<CarBrandEntity> C;
    private List<CarBrandEntity> D;
    private List<CarBrandEntity> E;
    private List<CarBrandEntity> F;
    private List<CarBrandEntity> G;
    private List<CarBrandEntity> H;
    private List<CarBrandEntity> I;
    private List<CarBrandEntity> J;
    private List<CarBrandEntity> K;
    private List<CarBrandEntity> L;
    private List<CarBrandEntity> M;
    private List<CarBrandEntity> N;
    private List<CarBrandEntity> O;
    private List<CarBrandEntity> P;
    private List<CarBrandEntity> Q;
    private List<CarBrandEntity> R;
    private List<CarBrandEntity> S;
    private List<CarBrandEntity> T;
    private List<CarBrandEntity> U;
    private List<CarBrandEntity> V;
    private List<CarBrandEntity> W;
    private List<CarBrandEntity> X;
    private List<CarBrandEntity> Y;
    private List<CarBrandEntity> Z;

    /**
     * Returns null when A was never set, so callers see an empty list and a missing list as two
     * separate cases.
     */
    public List<CarBrandEntity> getA() {
        return A;
    }

    /**
     * Stores the caller's list as is; passing null clears the entry for A.
     */
    public void setA(List<CarBrandEntity> brandsA) {
        this.A = brandsA;
    }

    public List<CarBrandEntity> getB() {
        return B;
    }

    public void setB(List<CarBrandEntity> brandsB) {
        this.B = brandsB;
    }

    public List<CarBrandEntity> getC() {
        return C;
    }

    public void setC(List<CarBrandEntity> brandsC) {
        this.C = brandsC;
    }

    public List<CarBrandEntity> getD() {
        return D;
    }

    public void setD(List<CarBrandEntity> brandsD) {
        this.D = brandsD;
    }

    public List<CarBrandEntity> getE() {
        return E;
    }

    public void setE(List<CarBrandEntity> brandsE) {
        this.E = brandsE;
    }

    public List<CarBrandEntity> getF() {
        return F;
    }

    public void setF(List<CarBrandEntity> brandsF) {
        this.F = brandsF;
    }

    public List<CarBrandEntity> getG() {
        return G;
    }

    public void setG(List<CarBrandEntity> brandsG) {
        this.G = brandsG;
    }

    public List<CarBrandEntity> getH() {
        return H;
    }

    public void setH(List<CarBrandEntity> brandsH) {
        this.H = brandsH;
    }

    public List<CarBrandEntity> getI() {
        return I;
    }

    public void setI(List<CarBrandEntity> brandsI) {
        this.I = brandsI;
    }

    public List<CarBrandEntity> getJ() {
        return J;
    }

    public void setJ(List<CarBrandEntity> brandsJ) {
        this.J = brandsJ;
    }

    public List<CarBrandEntity> getK() {
        return K;
    }

    public void setK(List<CarBrandEntity> brandsK) {
        this.K = brandsK;
    }

    public List<CarBrandEntity> getL() {
        return L;
    }

    public void setL(List<CarBrandEntity> brandsL) {
        this.L = brandsL;
    }

    public List<CarBrandEntity> getM() {
        return M;
    }

    public void setM(List<CarBrandEntity> brandsM) {
        this.M = brandsM;
    }

    public List<CarBrandEntity> getN() {
        return N;
    }

    public void setN(List<CarBrandEntity> brandsN) {
        this.N = brandsN;
    }

    public List<CarBrandEntity> getO() {
        return O;
    }

    public void setO(List<CarBrandEntity> brandsO) {
        this.O = brandsO;
    }

    public List<CarBrandEntity> getP() {
        return P;
    }

    public void setP(List<CarBrandEntity> brandsP) {
        this.P = brandsP;
    }

    public List<CarBrandEntity> getQ() {
        return Q;
    }

    public void setQ(List<CarBrandEntity> brandsQ) {
        this.Q = brandsQ;
    }

    public List<CarBrandEntity> getR() {
        return R;
    }

    public void setR(List<CarBrandEntity> brandsR) {
        this.R = brandsR;
    }

    public List<CarBrandEntity> getS() {
        return S;
    }

    public void setS(List<CarBrandEntity> brandsS) {
        this.S = brandsS;
    }

    public List<CarBrandEntity> getT() {
        return T;
    }

    public void setT(List<CarBrandEntity> brandsT) {
        this.T = brandsT;
    }

    public List<CarBrandEntity> getU() {
        return U;
    }

    public void setU(List<CarBrandEntity> brandsU) {
        this.U = brandsU;
    }

    public List<CarBrandEntity> getV() {
        return V;
    }

    public void setV(List<CarBrandEntity> brandsV) {
        this.V = brandsV;
    }

    public List<CarBrandEntity> getW() {
        return W;
    }

    public void setW(List<CarBrandEntity> brandsW) {
        this.W = brandsW;
    }

    public List<CarBrandEntity> getX() {
        return X;
    }

    public void setX(List<CarBrandEntity> brandsX) {
        this.X = brandsX;
    }

    public List<CarBrandEntity> getY() {
        return Y;
    }

    public void setY(List<CarBrandEntity> brandsY) {
        this.Y = brandsY;
    }

    /**
     * Z ends the run. Adding or removing a letter field means adding or removing both its getter
     * and its setter, so the twenty-six pairs stay matched.
     */
    public List<CarBrandEntity> getZ() {
        return Z;
    }

    public void setZ(List<CarBrandEntity> brandsZ) {
        // Like every setter here, this does no validation, so the list may be empty or contain
        // null elements.
        this.Z = brandsZ;
    }

}
