package best.live_wallpapers.name_on_birthday_cake.birthday_video;

import android.view.View;

import c5.c2_2;
import c5.j3_2;
import c5.m2;
import c5.m3_2;
import c5.m4_2;
import c5.n3_2;
import c5.p3_2;
import c5.r4_2;
import c5.v_2;

import h6.e_2;

import java.util.List;

import v6.f0_2;

// Only the play state matters here; all other callbacks keep the listener's default behaviour.
class PlayerStateListener implements n3_2.d_2 {

    final NameVideoActivity mainActivity;

    /**
     * Same play-state handling as PreviewPlayerListener, but holding the activity directly.
     */
    PlayerStateListener(NameVideoActivity activity) {
        mainActivity = activity;
    }

    /**
     * True shows the pause button and hides play; false does the reverse, so exactly one of the
     * two is visible after each call.
     */
    @Override
    public void l0(boolean isPlaying) {
        if (isPlaying) {
            System.out.println("dd fff ");
            mainActivity.playButton.setVisibility(View.GONE);
            mainActivity.pauseButton.setVisibility(View.VISIBLE);

        } else {
            mainActivity.pauseButton.setVisibility(View.GONE);
            mainActivity.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From here on each override only forwards its arguments, this listener first and in the same
     * order, to the matching static method in p3_2.
     */
    @Override
    public void a(boolean flag) {
        p3_2.y(this, flag);
    }

    @Override
    public void u0(int value) {
        p3_2.w(this, value);
    }

    @Override
    public void J(boolean flag) {
        p3_2.i(this, flag);
    }

    @Override
    public void L(int value) {
        p3_2.t(this, value);
    }

    @Override
    public void R(m2 data) {
        p3_2.k(this, data);
    }

    @Override
    public void i0(j3_2 data) {
        p3_2.r(this, data);
    }

    @Override
    public void t(v5.a_2 data) {
        p3_2.l(this, data);
    }

    @Override
    public void d0(n3_2.b_2 data) {
        p3_2.a(this, data);
    }

    @Override
    public void f0() {
        p3_2.v(this);
    }

    @Override
    public void h0(boolean flag, int value) {
        p3_2.m(this, flag, value);
    }

    @Override
    public void N(v_2 data) {
        p3_2.d(this, data);
    }

    @Override
    public void k0(int first, int second) {
        p3_2.z(this, first, second);
    }

    @Override
    public void I(int value) {
        p3_2.p(this, value);
    }

    @Override
    public void g0(m4_2 data, int value) {
        p3_2.A(this, data, value);
    }

    @Override
    public void r(m3_2 data) {
        p3_2.n(this, data);
    }

    @Override
    public void Q(boolean flag) {
        p3_2.g(this, flag);
    }

    @Override
    public void z(List items) {
        p3_2.c(this, items);
    }

    @Override
    public void T(int value) {
        p3_2.o(this, value);
    }

    @Override
    public void Y(int value, boolean flag) {
        p3_2.e(this, value, flag);
    }

    @Override
    public void P(j3_2 data) {
        p3_2.q(this, data);
    }

    @Override
    public void e0(c2_2 data, int value) {
        p3_2.j(this, data, value);
    }

    @Override
    public void c0(r4_2 data) {
        p3_2.B(this, data);
    }

    @Override
    public void E(f0_2 data) {
        p3_2.C(this, data);
    }

    @Override
    public void M(n3_2 source, n3_2.c_2 data) {
        p3_2.f(this, source, data);
    }

    @Override
    public void W(boolean flag) {
        p3_2.x(this, flag);
    }

    @Override
    public void X(n3_2.e_2 previous, n3_2.e_2 current, int value) {
        p3_2.u(this, previous, current, value);
    }

    @Override
    public void Z(boolean flag, int value) {
        p3_2.s(this, flag, value);
    }

    @Override
    public void D(e_2 data) {
        p3_2.b(this, data);
    }
}
