#!/usr/bin/env python3
"""Stand-in for the firm's REST backend and its app-update server, which can't be had here.

Both listen on one port of 127.0.0.1: the backend under /svc, the update server at /version.json
and /firma.apk (the file stubs/firma.apk, where one is placed). State lives in memory, seeded from
stubs/data.json; every answer is computed from it and from what the app sent.

    python3 stubs/server.py [port]        (default 8080)
"""
import json, os, sys, threading, uuid
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ORDER_STATUSES = {"pending", "confirmed", "delivered", "cancelled"}
DELIVERY_STATUSES = {"pending", "in_transit", "delivered", "failed"}
METHODS = {"cash", "bank", "card"}


def stamp(days_ago=0):
    return (datetime.now() - timedelta(days=days_ago)).strftime("%Y-%m-%dT%H:%M:%S")


class Error(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


class Store:
    """The backend's data and rules."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.version = seed["update_version"]
        self.users = {u["id"]: u for u in seed["users"]}
        self.stores = {s["id"]: dict(s) for s in seed["stores"]}
        self.products = {p["id"]: dict(p) for p in seed["products"]}
        self.orders = {}
        for o in seed["orders"]:
            self.orders[o["id"]] = dict(o, created_at=stamp(o.pop("days_ago", 0)), hot_sale=False)
        self.payments = [dict(p, created_at=stamp(p.pop("days_ago", 0))) for p in seed["payments"]]
        self.deliveries = {d["id"]: dict(d, created_at=stamp(d.pop("days_ago", 0))) for d in seed["deliveries"]}
        self.tokens = {}
        self.locations = {}

    # ---- derived values ----
    @staticmethod
    def total(order):
        return round(sum(i["quantity"] * i["unit_price"] for i in order["items"]), 2)

    def live_orders(self):
        return [o for o in self.orders.values() if o["status"] != "cancelled"]

    def debt(self, store_id):
        owed = sum(self.total(o) - o["paid_amount"] for o in self.live_orders() if o["store_id"] == store_id)
        paid = sum(p["amount"] for p in self.payments if p["store_id"] == store_id)
        return round(self.stores[store_id]["opening_debt"] + owed - paid, 2)

    def low(self, product):
        return product["quantity"] <= product["min_stock"]

    # ---- shapes the app reads ----
    def store_view(self, s):
        keys = ("id", "name", "debt_limit", "phone", "region", "owner_name", "address", "latitude", "longitude")
        return dict({k: s[k] for k in keys}, debt=self.debt(s["id"]))

    def order_view(self, o, items=False):
        v = {"id": o["id"], "store_name": self.stores[o["store_id"]]["name"], "total_amount": self.total(o),
             "paid_amount": o["paid_amount"], "status": o["status"], "created_at": o["created_at"],
             "note": o["note"], "hot_sale": o["hot_sale"]}
        if items:
            v["items"] = [{"product_name": self.products[i["product_id"]]["name"], "quantity": i["quantity"],
                           "unit_price": i["unit_price"], "unit": self.products[i["product_id"]]["unit"]}
                          for i in o["items"]]
        return v

    def payment_view(self, p):
        return {"id": p["id"], "store_name": self.stores[p["store_id"]]["name"], "amount": p["amount"],
                "method": p["method"], "created_at": p["created_at"], "note": p["note"]}

    def delivery_view(self, d):
        store = self.stores[self.orders[d["order_id"]]["store_id"]]
        return {"id": d["id"], "store_name": store["name"], "status": d["status"],
                "driver_name": self.users[d["driver_id"]]["name"], "address": store["address"],
                "created_at": d["created_at"], "store_latitude": store["latitude"],
                "store_longitude": store["longitude"]}

    def newest(self, rows):
        # Reversed first, so that of two rows made in the same second the later one leads.
        return sorted(list(rows)[::-1], key=lambda r: r["created_at"], reverse=True)

    # ---- requests ----
    def login(self, body):
        for u in self.users.values():
            if u["email"] == body.get("email") and u["password"] == body.get("password"):
                token = uuid.uuid4().hex
                self.tokens[token] = u["id"]
                return {"token": token, "user": {k: u[k] for k in ("id", "name", "email", "role")}}
        raise Error(401, "E-poçt və ya şifrə yanlışdır")

    def store_or_error(self, store_id):
        if store_id not in self.stores:
            raise Error(404, "Mağaza tapılmadı")
        return self.stores[store_id]

    def dashboard(self):
        now = datetime.now()
        today = [o for o in self.live_orders() if o["created_at"][:10] == now.strftime("%Y-%m-%d")]
        month = [o for o in self.live_orders() if o["created_at"][:7] == now.strftime("%Y-%m")]
        return {"today_orders": {"count": len(today), "total": round(sum(map(self.total, today)), 2),
                                 "paid": round(sum(o["paid_amount"] for o in today), 2)},
                "month_orders": {"count": len(month), "total": round(sum(map(self.total, month)), 2)},
                "total_debt": round(sum(self.debt(s) for s in self.stores), 2),
                "low_stock": sum(1 for p in self.products.values() if self.low(p))}

    def create_order(self, body):
        self.store_or_error(body.get("store_id"))
        items = body.get("items") or []
        if not items:
            raise Error(400, "Sifarişdə məhsul yoxdur")
        for i in items:
            if i.get("product_id") not in self.products or not i.get("quantity", 0) > 0:
                raise Error(400, "Məhsul və ya miqdar yanlışdır")
        oid = "o%d" % (len(self.orders) + 1)
        while oid in self.orders:
            oid += "x"
        self.orders[oid] = {"id": oid, "store_id": body["store_id"], "status": "pending", "created_at": stamp(),
                            "note": body.get("note", ""), "paid_amount": float(body.get("paid_amount", 0)),
                            "hot_sale": bool(body.get("hot_sale", False)),
                            "items": [{"product_id": i["product_id"], "quantity": i["quantity"],
                                       "unit_price": float(i.get("unit_price", 0))} for i in items]}
        return self.order_view(self.orders[oid])

    def add_payment(self, body):
        self.store_or_error(body.get("store_id"))
        amount = body.get("amount")
        if not isinstance(amount, (int, float)) or amount <= 0:
            raise Error(400, "Məbləğ müsbət olmalıdır")
        if body.get("method") not in METHODS:
            raise Error(400, "Ödəniş üsulu yanlışdır")
        p = {"id": "pay%d" % (len(self.payments) + 1), "store_id": body["store_id"], "amount": float(amount),
             "method": body["method"], "note": body.get("note", ""), "created_at": stamp()}
        self.payments.append(p)
        return self.payment_view(p)

    def set_status(self, table, key, status, allowed):
        if key not in table:
            raise Error(404, "Tapılmadı")
        if status not in allowed:
            raise Error(400, "Status yanlışdır")
        table[key]["status"] = status
        return {"id": key, "status": status}

    def set_store_location(self, store_id, body):
        s = self.store_or_error(store_id)
        s["latitude"], s["longitude"] = float(body["latitude"]), float(body["longitude"])
        return self.store_view(s)

    def handle(self, method, path, user, body):
        p = path.strip("/").split("/")
        if method == "GET":
            if p == ["orders"]:
                return [self.order_view(o) for o in self.newest(self.orders.values())]
            if p[0] == "orders" and len(p) == 2:
                if p[1] not in self.orders:
                    raise Error(404, "Sifariş tapılmadı")
                return self.order_view(self.orders[p[1]], items=True)
            if p == ["stores"]:
                return [self.store_view(s) for s in self.stores.values()]
            if p[0] == "stores" and len(p) == 3 and p[2] == "orders":
                self.store_or_error(p[1])
                return [self.order_view(o) for o in self.newest(self.orders.values()) if o["store_id"] == p[1]]
            if p == ["products"]:
                return [{k: v for k, v in pr.items() if k not in ("quantity", "min_stock")}
                        for pr in self.products.values()]
            if p == ["warehouse"]:
                return [dict(pr, low_stock=self.low(pr)) for pr in self.products.values()]
            if p == ["delivery"]:
                return [self.delivery_view(d) for d in self.newest(self.deliveries.values())]
            if p == ["payments"]:
                return [self.payment_view(x) for x in self.newest(self.payments)]
            if p[:2] == ["payments", "store"] and len(p) == 3:
                self.store_or_error(p[2])
                return [self.payment_view(x) for x in self.newest(self.payments) if x["store_id"] == p[2]]
            if p == ["gps", "locations"]:
                return list(self.locations.values())
            if p == ["reports", "dashboard"]:
                return self.dashboard()
        if method == "POST":
            if p == ["orders"]:
                return self.create_order(body)
            if p == ["payments"]:
                return self.add_payment(body)
            if p == ["gps", "location"]:
                self.locations[user["id"]] = {"user_id": user["id"], "name": user["name"], "role": user["role"],
                                              "latitude": float(body["latitude"]),
                                              "longitude": float(body["longitude"]), "updated_at": stamp()}
                return {"ok": True}
        if method == "PUT" and len(p) == 3:
            if p[0] == "orders" and p[2] == "status":
                return self.set_status(self.orders, p[1], body.get("status"), ORDER_STATUSES)
            if p[0] == "delivery" and p[2] == "status":
                return self.set_status(self.deliveries, p[1], body.get("status"), DELIVERY_STATUSES)
            if p[0] == "stores" and p[2] == "location":
                return self.set_store_location(p[1], body)
        raise Error(404, "Belə ünvan yoxdur")


class Handler(BaseHTTPRequestHandler):
    data = None

    def reply(self, code, payload, ctype="application/json; charset=utf-8"):
        raw = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def serve(self, method):
        path = self.path.split("?")[0]
        if method == "GET" and path == "/version.json":
            return self.reply(200, {"version": self.data.version})
        if method == "GET" and path == "/firma.apk":
            apk = os.path.join(HERE, "firma.apk")
            if not os.path.exists(apk):
                return self.reply(404, {"error": "APK yoxdur"})
            with open(apk, "rb") as f:
                return self.reply(200, f.read(), "application/vnd.android.package-archive")
        if not path.startswith("/svc/"):
            return self.reply(404, {"error": "Belə ünvan yoxdur"})
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            with self.data.lock:
                if method == "POST" and path == "/svc/auth/login":
                    return self.reply(200, self.data.login(body))
                auth = self.headers.get("Authorization", "")
                user_id = self.data.tokens.get(auth[7:]) if auth.startswith("Bearer ") else None
                if user_id is None:
                    raise Error(401, "Giriş tələb olunur")
                result = self.data.handle(method, path[len("/svc"):], self.data.users[user_id], body)
            self.reply(200, result)
        except Error as e:
            self.reply(e.code, {"error": str(e)})
        except (ValueError, KeyError, TypeError) as e:
            self.reply(400, {"error": "Sorğu yanlışdır: %s" % e})

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def do_PUT(self):
        self.serve("PUT")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        Handler.data = Store(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stubs: backend at http://127.0.0.1:%d/svc, updates at http://127.0.0.1:%d" % (port, port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
