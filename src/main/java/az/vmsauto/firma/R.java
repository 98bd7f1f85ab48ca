package az.vmsauto.firma;

/**
 * Resource constant declarations.
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int badge_danger_bg = 0x7f050021;
    public static int badge_gray_bg = 0x7f050022;
    public static int badge_info_bg = 0x7f050023;
    public static int badge_success_bg = 0x7f050024;
    public static int badge_warning_bg = 0x7f050025;
    public static int bg = 0x7f050026;
    public static int card = 0x7f050031;
    public static int card2 = 0x7f050032;
    public static int danger = 0x7f050042;
    public static int divider = 0x7f05006d;
    public static int info = 0x7f050074;
    public static int primary = 0x7f050305;
    public static int primary_dark = 0x7f050306;
    public static int success = 0x7f050315;
    public static int surface = 0x7f050316;
    public static int text_hint = 0x7f05031d;
    public static int text_primary = 0x7f05031e;
    public static int text_secondary = 0x7f05031f;
    public static int warning = 0x7f050322;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_btn_primary = 0x7f070079;
    public static int bg_btn_success = 0x7f07007a;
    public static int bg_card = 0x7f07007b;
    public static int bg_input = 0x7f07007c;
    public static int ic_attendance = 0x7f0700a0;
    public static int ic_balance = 0x7f0700a1;
    public static int ic_bonus = 0x7f0700a2;
    public static int ic_launcher_background = 0x7f0700ac;
    public static int ic_launcher_foreground = 0x7f0700ad;
    public static int ic_logo = 0x7f0700ae;
    public static int ic_logout = 0x7f0700af;
    public static int ic_purchases = 0x7f0700b7;
    public static int ic_qr_scan = 0x7f0700b8;
    public static int ic_salary = 0x7f0700b9;
    public static int ic_sales = 0x7f0700ba;
  }

  public static final class id {
    private id() {}

    public static int barActions = 0x7f08005b;
    public static int bottomNav = 0x7f080064;
    public static int btnAction = 0x7f080069;
    public static int btnAddItem = 0x7f08006a;
    public static int btnAddPayment = 0x7f08006b;
    public static int btnBack = 0x7f08006c;
    public static int btnBank = 0x7f08006d;
    public static int btnCancel = 0x7f08006e;
    public static int btnCard = 0x7f08006f;
    public static int btnCash = 0x7f080070;
    public static int btnConfirm = 0x7f080071;
    public static int btnContainer = 0x7f080072;
    public static int btnDeliver = 0x7f080073;
    public static int btnGps = 0x7f080074;
    public static int btnLogin = 0x7f080075;
    public static int btnLogout = 0x7f080076;
    public static int btnNavigate = 0x7f080077;
    public static int btnNewOrder = 0x7f080078;
    public static int btnPay = 0x7f080079;
    public static int btnSubmit = 0x7f08007a;
    public static int btnUpdate = 0x7f08007b;
    public static int cardItems = 0x7f080080;
    public static int container = 0x7f080097;
    public static int etAmount = 0x7f0800d0;
    public static int etEmail = 0x7f0800d1;
    public static int etNote = 0x7f0800d2;
    public static int etPaid = 0x7f0800d3;
    public static int etPassword = 0x7f0800d4;
    public static int etQty = 0x7f0800d5;
    public static int etSearch = 0x7f0800d6;
    public static int llItems = 0x7f080118;
    public static int nav_dashboard = 0x7f080155;
    public static int nav_delivery = 0x7f080156;
    public static int nav_hot_sale = 0x7f080157;
    public static int nav_orders = 0x7f080158;
    public static int nav_payments = 0x7f080159;
    public static int nav_stock = 0x7f08015a;
    public static int nav_stores = 0x7f08015b;
    public static int progress = 0x7f080192;
    public static int recycler = 0x7f080198;
    public static int spProduct = 0x7f0801c7;
    public static int spStore = 0x7f0801c8;
    public static int swipe = 0x7f0801e0;
    public static int tabOrders = 0x7f0801e2;
    public static int tabPayments = 0x7f0801e3;
    public static int tvAddress = 0x7f080214;
    public static int tvAmount = 0x7f080215;
    public static int tvCode = 0x7f080216;
    public static int tvDate = 0x7f080217;
    public static int tvDebt = 0x7f080218;
    public static int tvLowStock = 0x7f080219;
    public static int tvMethod = 0x7f08021a;
    public static int tvMin = 0x7f08021b;
    public static int tvMonthCount = 0x7f08021c;
    public static int tvMonthSales = 0x7f08021d;
    public static int tvName = 0x7f08021e;
    public static int tvNote = 0x7f08021f;
    public static int tvPaid = 0x7f080220;
    public static int tvPhone = 0x7f080221;
    public static int tvQty = 0x7f080222;
    public static int tvRegion = 0x7f080223;
    public static int tvRole = 0x7f080224;
    public static int tvStatus = 0x7f080225;
    public static int tvStore = 0x7f080226;
    public static int tvStoreCount = 0x7f080227;
    public static int tvStoreName = 0x7f080228;
    public static int tvTodayCount = 0x7f080229;
    public static int tvTodayDebt = 0x7f08022a;
    public static int tvTodayPaid = 0x7f08022b;
    public static int tvTodaySales = 0x7f08022c;
    public static int tvTotal = 0x7f08022d;
    public static int tvTotalDebt = 0x7f08022e;
    public static int tvTotalItems = 0x7f08022f;
    public static int tvUserName = 0x7f080230;
  }

  public static final class layout {
    private layout() {}

    public static int activity_login = 0x7f0b001c;
    public static int activity_main = 0x7f0b001d;
    public static int fragment_add_payment = 0x7f0b002e;
    public static int fragment_dashboard = 0x7f0b002f;
    public static int fragment_delivery = 0x7f0b0030;
    public static int fragment_hot_sale = 0x7f0b0031;
    public static int fragment_new_order = 0x7f0b0032;
    public static int fragment_order_detail = 0x7f0b0033;
    public static int fragment_orders = 0x7f0b0034;
    public static int fragment_payments = 0x7f0b0035;
    public static int fragment_stock = 0x7f0b0036;
    public static int fragment_store_detail = 0x7f0b0037;
    public static int fragment_stores = 0x7f0b0038;
    public static int item_delivery = 0x7f0b003b;
    public static int item_order = 0x7f0b003c;
    public static int item_payment = 0x7f0b003d;
    public static int item_stock = 0x7f0b003e;
    public static int item_store = 0x7f0b003f;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0d0000;
    public static int nav_admin = 0x7f0d0001;
    public static int nav_driver = 0x7f0d0002;
    public static int nav_sales_rep = 0x7f0d0003;
    public static int nav_warehouse = 0x7f0d0004;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_round = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_FirmaApp = 0x7f110227;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f130000;
  }
}
