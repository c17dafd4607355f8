#!/usr/bin/env python3
"""Stand-in for the app's servers: ad config, ad catalog, ad platform, ad logs, update check and the
pages they name. It answers from data.json beside it by the request's fields and records every POST
(GET /records lists them, GET /records?clear=1 lists and empties them). Names reach it through stubs/hosts."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
RECORDS = []
ROUTES = {}


def route(host, path):
    """Registers fn(body) -> answer (a dict/list as JSON, str as HTML, or (status, answer))."""
    def register(fn):
        ROUTES[(host, path)] = fn
        return fn
    return register


def ok(payload):
    return {"code": 0, "message": "success", "data": payload}


# ---- config.example / catalog.example: the ad layer (com.dorsalia.ad.ads, org.peldelin.admob) ----
@route("config.example", "/adsConfig")
def ads_config(body):
    for slot in DATA["adsConfig"]:
        if slot["locationSerial"] == body.get("locationSerial") and slot["adType"] == body.get("adType"):
            answer = ok(slot["items"])
            answer["adConfigWorkStatus"] = slot["enabled"]
            return answer
    return {"code": 1, "message": "no such slot"}


@route("catalog.example", "/api/game/ad/adListNoPage")
def ad_list(body):
    req = body.get("reqBody", {})
    rows = [row for row in DATA["adList"]
            if row["packageName"] == req.get("packageName")
            and ("typeId" not in req or str(row["typeId"]) == str(req["typeId"]))]
    return ok(rows)


# ---- sdk.adplatform.example / log.adnet.example: the yoads SDK ----
@route("sdk.adplatform.example", "/sdk/campaign/getCampaign")
def get_campaign(body):
    for camp in DATA["campaigns"]:
        if (camp["adType"] == body.get("adType") and camp.get("campaignSize") == body.get("campaignSize")
                and camp["packageName"] == body.get("packageName")):
            return ok(camp["data"])
    return {"code": 1, "message": "no campaign"}


@route("sdk.adplatform.example", "/sdk/campaign/analysisShowTimes")
@route("log.adnet.example", "/log/request")
@route("log.adnet.example", "/log/show")
@route("log.adnet.example", "/log/click")
def ad_log(body):
    return {"code": 0, "message": "success"}


# ---- updates.example: the update check (org.peldelin.version) ----
def version_key(version):
    return [int(part) for part in version.split(".")]


@route("updates.example", "/api/upGrade/upGradeManage/checkUpGrade")
def check_upgrade(body):
    """The latest listed version of the package and channel when it is later than cversion, else none."""
    req = body.get("reqBody", {})
    later = [row for row in DATA["versions"]
             if row["packageName"] == req.get("packageName") and row["channel"] == req.get("channel")
             and version_key(row["version"]) > version_key(req.get("cversion") or "0")]
    return ok(max(later, key=lambda row: version_key(row["version"])) if later else None)


# ---- pages: any other GET answers the page of that URL in DATA["pages"], else a plain page ----


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def answer(self, host, path, body):
        fn = ROUTES.get((host, path))
        if fn is not None:
            return fn(body)
        if self.command == "GET":
            url = "http://%s%s" % (host, path)
            return DATA.get("pages", {}).get(url, "<html><body><h1>%s</h1></body></html>" % url)
        return 404, {"code": 404, "message": "no such api"}

    def handle_any(self):
        url = urlparse(self.path)
        host = (self.headers.get("Host") or "").split(":")[0]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        try:
            body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            body = {k: v[0] for k, v in parse_qs(raw).items()}
        if url.path == "/records":
            result = list(RECORDS)
            if query.get("clear"):
                RECORDS.clear()
        else:
            if self.command == "POST":
                RECORDS.append({"host": host, "path": url.path, "query": query, "body": body})
            result = self.answer(host, url.path, body)
        status = 200
        if isinstance(result, tuple):
            status, result = result
        if isinstance(result, str):
            data, kind = result.encode("utf-8"), "text/html; charset=utf-8"
        else:
            data, kind = json.dumps(result).encode("utf-8"), "application/json; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = handle_any
    do_POST = handle_any


def address():
    """The address that stubs/hosts gives the names (its first line)."""
    with open(os.path.join(HERE, "hosts"), encoding="utf-8") as hosts:
        return hosts.readline().split()[0]


def start():
    """Starts the server in the background unless one answers already, and waits until it does."""
    import socket
    import subprocess
    import time
    child = None
    for _ in range(100):
        try:
            socket.create_connection((address(), 80), timeout=1).close()
            return
        except OSError:
            if child is None:
                child = subprocess.Popen([sys.executable, os.path.abspath(__file__)], start_new_session=True,
                                         stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
            time.sleep(0.2)
    sys.exit("stub server did not start")


if __name__ == "__main__":
    if sys.argv[1:] == ["--start"]:
        start()
    else:
        ThreadingHTTPServer((address(), 80), Handler).serve_forever()
